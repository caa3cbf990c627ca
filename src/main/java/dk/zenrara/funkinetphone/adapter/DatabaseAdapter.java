/*
 * Keeps a lazily created single instance wrapping a DatabaseHandler, plus an in-memory list of
 * process controllers that the lookup methods search instead of querying the store. Writes go
 * straight to the handler. Only insertProcessController, clearDatabase and
 * deleteEmptyProcessControllers reset the list, so the cache and store agree again after those
 * calls. Pen lookups read the Pens arrays held by the cached controllers, while mixtures, curves
 * and the pen change lists always come from the handler. Valve status labels are built from string
 * resources and are never stored.
 */
package dk.zenrara.funkinetphone.adapter;

import android.content.Context;

import dk.zenrara.funkinetphone.App.FunkiNetPhoneApp;
import dk.zenrara.funkinetphone.R;
import dk.zenrara.funkinetphone.handler.DatabaseHandler;
import dk.zenrara.funkinetphone.model.Curve;
import dk.zenrara.funkinetphone.model.FarmComplex;
import dk.zenrara.funkinetphone.model.Mixture;
import dk.zenrara.funkinetphone.model.Pen;
import dk.zenrara.funkinetphone.model.ProcessController;
import dk.zenrara.funkinetphone.model.ValveStatus;

import java.util.ArrayList;
import java.util.List;

public class DatabaseAdapter
{
  private DatabaseHandler _database;

  private static DatabaseAdapter _instance = null;
  /**
   * Cache searched by getProcessController, getPens and getPen. updatePen and deletePen do not
   * touch it, so a cached controller's Pens array can lag behind the store until the next reload.
   */
  private List<ProcessController> _processControllerList;

  private DatabaseAdapter()
  {
    _database = new DatabaseHandler(FunkiNetPhoneApp.getContext());

    _processControllerList = _database.getAllProcessControllers();
  }

  /**
   * Built on first call, which opens the handler and loads the cache, so the application context
   * must already be available.
   */
  public static DatabaseAdapter getInstance()
  {
    if(_instance == null)
      _instance = new DatabaseAdapter();

    return _instance;
  }

  public void clearDatabase()
  {
    _database.clearDatabase();

    // An empty list rather than a reload, since the store was just cleared.
    _processControllerList = new ArrayList<ProcessController>();
  }

  // FarmComplex

  public FarmComplex getFarmComplex()
  {
    return _database.getFarmComplex();
  }

  public void updateFarmComplex(FarmComplex farmComplex)
  {
    _database.updateFarmComplex(farmComplex);
  }

  // ProcessController

  public ProcessController getProcessController(int farmId, int id)
  {
    // Linear search needing both FarmId and Id to match; asking for farm 2, controller 5 when only
    // farm 1 has a controller 5 gives null.
    for(int i = 0 ; i < _processControllerList.size() ; i++)
    {
      if(_processControllerList.get(i).FarmId == farmId && _processControllerList.get(i).Id == id)
      {
        return _processControllerList.get(i);
      }
    }

    return null;
  }

  public void insertProcessController(ProcessController processController)
  {
    // Upsert by (FarmId, Id): an unknown controller is inserted and appended to the cache, a known
    // one is updated.
    if(getProcessController(processController.FarmId, processController.Id) == null)
    {
      _database.insertProcessController(processController);
      _processControllerList.add(processController);
    }
    else
    {
      _database.updateProcessController(processController);
    }

    // Pens already stored for this controller are read once, so each incoming pen can choose
    // insert or update by Id. Stored pens missing from the incoming array are left in place.
    Pen[] dbPens = _database.getPens(processController.FarmId, processController.Id);

    for(int penIndex = 0 ; penIndex < processController.Pens.length ; penIndex++)
    {
      Pen cursorPen = processController.Pens[penIndex];

      if(getPenInArray(cursorPen.Id, dbPens) == null)
      {
        _database.insertPen(cursorPen);
      }
      else
      {
        _database.updatePen(cursorPen);
      }
    }

    // Reload so the cache holds what the store now contains, including the updated controller row.
    _processControllerList = _database.getAllProcessControllers();
  }

  /**
   * Returns null on no match, including for an empty array.
   */
  private Pen getPenInArray(int penId, Pen[] pens)
  {
    for(int i = 0 ; i < pens.length ; i++)
    {
      if(pens[i].Id == penId)
        return pens[i];
    }

    return null;
  }

  // Pen

  public Pen[] getPens(int farmId, int processControllerId)
  {
    for(int i = 0 ; i < _processControllerList.size() ; i++)
    {
      if(_processControllerList.get(i).Id == processControllerId && _processControllerList.get(i).FarmId == farmId)
      {
        return _processControllerList.get(i).Pens;
      }
    }

    // An unknown controller gives an empty array rather than null, so callers can loop without
    // checking.
    return new Pen[0];
  }

  public Pen getPen(int farmId, int processControllerId, int penId)
  {
    Pen[] pens = getPens(farmId, processControllerId);

    // Pen Ids are matched only within the one controller's cached Pens.
    for(int p = 0 ; p < pens.length ; p++)
    {
      if(pens[p].Id == penId)
        return pens[p];
    }

    return null;
  }

  // Mixture

  public Mixture[] getMixtures(int farmId, int processControllerId)
  {
    return _database.getMixtures(farmId, processControllerId);
  }

  // Curve

  public Curve[] getCurves(int farmId, int processControllerId)
  {
    return _database.getCurves(farmId, processControllerId);
  }

  // ValveStatus

  public ValveStatus[] getValveStatus()
  {
    // Codes 0 to 9 each get a localized label, so the array index equals the status code.
    Context context = FunkiNetPhoneApp.getContext();

    ValveStatus[] valveStatus = new ValveStatus[]
    {
      new ValveStatus(0, context.getString(R.string.lbl_valvestatus_0)),
      new ValveStatus(1, context.getString(R.string.lbl_valvestatus_1)),
      new ValveStatus(2, context.getString(R.string.lbl_valvestatus_2)),
      new ValveStatus(3, context.getString(R.string.lbl_valvestatus_3)),
      new ValveStatus(4, context.getString(R.string.lbl_valvestatus_4)),
      new ValveStatus(5, context.getString(R.string.lbl_valvestatus_5)),
      new ValveStatus(6, context.getString(R.string.lbl_valvestatus_6)),
      new ValveStatus(7, context.getString(R.string.lbl_valvestatus_7)),
      new ValveStatus(8, context.getString(R.string.lbl_valvestatus_8)),
      new ValveStatus(9, context.getString(R.string.lbl_valvestatus_9)),
    };

    return valveStatus;
  }

  public void updatePen(Pen pen)
  {
    _database.updatePen(pen);
  }

  public List<Pen> getUpdatedPens()
  {
    return _database.getUpdatedPens();
  }

  public List<Pen> getUnchangedPens()
  {
    return _database.getUnchangedPens();
  }

  public void deletePen(int farmId, int processControllerId, int penId)
  {
    _database.deletePen(farmId, processControllerId, penId);
  }

  public void deleteEmptyProcessControllers()
  {
    // Loop through located ProcessControllers and load them with pens
    for(int i = 0 ; i < _processControllerList.size() ; i++)
    {
      // First pass refreshes every cached controller's Pens from the store, since the cached
      // arrays may be stale after updatePen or deletePen.
      _processControllerList.get(i).Pens = _database.getPens(_processControllerList.get(i).FarmId, _processControllerList.get(i).Id);
    }

    for(int i = 0 ; i < _processControllerList.size() ; i++)
    {
      // Second pass deletes controllers with no pens in the store. The list itself is not changed
      // while looping, so the indices stay valid.
      if(_processControllerList.get(i).Pens.length == 0)
      {
        _database.deleteProcessController(_processControllerList.get(i).FarmId, _processControllerList.get(i).Id);
      }
    }

    // Reload so that the deleted controllers drop out of the cache.
    _processControllerList = _database.getAllProcessControllers();
  }
}
