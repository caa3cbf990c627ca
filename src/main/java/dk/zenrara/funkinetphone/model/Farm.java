/*
 * Serializable farm record with its id, name and process controllers; the list starts empty rather
 * than null, and toString gives "id - name".
 */
package dk.zenrara.funkinetphone.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Farm implements Serializable
{
    public int Id = -1;
    public String Name = "";
    public List<ProcessController> ProcessControllers = new ArrayList<ProcessController>();

    public  Farm()
    {

    }

    public String toString()
    {
        return Id + " - " + Name;
    }
}
