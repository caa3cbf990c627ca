/*
 * Serializable process controller record with its pens, curves and mixtures; the arrays start
 * empty rather than null, so callers can loop over them without null checks.
 */
package dk.zenrara.funkinetphone.model;

import java.io.Serializable;

public class ProcessController implements Serializable
{
    public int Id = -1;
    public int FarmId = -1;
    public String Name = "";
    public Pen[] Pens = new Pen[0];
    public Curve[] Curves = new Curve[0];
    public Mixture[] Mixtures = new Mixture[0];

    public ProcessController()
    {

    }

    public String toString()
    {
        return Id + " - " + Name;
    }


}
