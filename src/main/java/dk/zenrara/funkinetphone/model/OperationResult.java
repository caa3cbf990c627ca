/*
 * Holds a status code for an operation, which stays -1 until it is set.
 */
package dk.zenrara.funkinetphone.model;

public class OperationResult
{
    public int OperationStatus = -1;

    public OperationResult()
    {

    }
}
