/*
 * Serializable holder for a list of farms; the getter returns the stored list itself and the
 * setter replaces it, so callers share that list.
 */
package dk.zenrara.funkinetphone.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FarmComplex implements Serializable
{
    private List<Farm> _farms = new ArrayList<Farm>();

    public  FarmComplex()
    {

    }

    public List<Farm> get_farms()
    {
        return _farms;
    }

    public void set_farms(List<Farm> _farms)
    {
        this._farms = _farms;
    }
}
