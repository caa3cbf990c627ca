/*
 * Serializable mixture record linked to a farm and a process controller by id, with -1 marking an
 * unset id.
 */
package dk.zenrara.funkinetphone.model;

import java.io.Serializable;

public class Mixture implements Serializable
{
    public int Id = -1;
    public String Name = "";
    public int ProcessControllerId = -1;
    public int FarmId = -1;

    public Mixture()
    {

    }

    public String toString()
    {
        return Id + ": " + Name;
    }
}
