/*
 * Serializable pen record holding feeding figures and the ids linking it to a section, curve,
 * group, process controller and farm. toString reads a localized section label through
 * FunkiNetPhoneApp's context, so that context must be available whenever a pen is shown as text.
 */
package dk.zenrara.funkinetphone.model;

import android.content.Context;

import dk.zenrara.funkinetphone.App.FunkiNetPhoneApp;
import dk.zenrara.funkinetphone.R;

import java.io.Serializable;

public class Pen implements Serializable
{

    /*
    * Variables
    **/
    public int Id = 0;
    public String Name = "";

    public int Days = 0;
    public double Weight = 0;
    public int NoOfSows = 0;
    public int NoOfPigs = 0;
    public int Mixture = 0;
    /**
     * Starts as "+" while the deviation days and percent start at zero.
     */
    public String Deviation = "+";
    public int DeviationDays = 0;
    public int DeviationPercent = 0;
    public double DistributionQuantityKg = 0;
    public double PercentOfMaxDailyQuantity = 0;
    public int PenDays = 0;
    public double Summation = 0;
    public double FixedQuantity = 0;
    public int ValveStatus = 0;
    public String MultiphaseMixture = "";
    public int SectionId = 0;
    public int CurveId = 0;
    public int GroupId = 0;
    public int ProcessControllerId = 0;
    public int FarmId = 0;

    /**
     * Starts false for every new pen.
     */
    public boolean Updated = false;

    public Pen () { }

    /*
    * To text.
    **/
    @Override
    public String toString()
    {
        Context context = FunkiNetPhoneApp.getContext();

        // For example, Id 5, Name "A" and SectionId 3 give "5 - A  :  " followed by the section
        // label and " 3".
        return "" + Id + " - " + Name + "  :  " + context.getString(R.string.lbl_section) + " " + SectionId;
    }
}
