/*
 * Pairs a valve status id with its name, and toString shows them as "id: name".
 */
package dk.zenrara.funkinetphone.model;

public class ValveStatus
{
    public int Id = -1;
    public String Name = "";

    public ValveStatus(int id, String name)
    {
        Id = id;
        Name = name;
    }

    public String toString()
    {
        return Id + ": " + Name;
    }
}
