/*
 * Stores a farm hierarchy in an on-device SQLite database through Android's SQLiteOpenHelper.
 * Farms own process controllers, and each process controller owns pens, curves and mixtures. These
 * live in five flat tables linked by farmid and processcontrollerid columns rather than by foreign
 * keys. Reads rebuild the tree from the top: getFarms calls getAllProcessControllers for each
 * farm, which calls getPens, getCurves and getMixtures for each controller, so getFarmComplex
 * loads the whole database into memory. Writes work row by row, and each call opens the database
 * from the helper. Pens carry an updated flag that splits them into changed and unchanged sets.
 */
package dk.zenrara.funkinetphone.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import dk.zenrara.funkinetphone.model.Curve;
import dk.zenrara.funkinetphone.model.Farm;
import dk.zenrara.funkinetphone.model.FarmComplex;
import dk.zenrara.funkinetphone.model.Mixture;
import dk.zenrara.funkinetphone.model.Pen;
import dk.zenrara.funkinetphone.model.ProcessController;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper calls onCreate when the database file is first opened, and calls onUpgrade when
 * the stored version differs from DATABASE_VERSION. Callers never invoke these two methods
 * directly.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 3;

    // Database Name
    private static final String DATABASE_NAME = "farmcomplex";

    // Farm table name
    private static final String TABLE_FARM = "farm";

    // Processcontroller table name
    private static final String TABLE_PROCESSCONTROLLER = "processcontroller";

    // Pen table name
    private static final String TABLE_PEN = "pen";

    // Curve table name
    private static final String TABLE_CURVE = "curve";

    // Mixture table name
    private static final String TABLE_MIXTURE = "mixture";

    // Farm Table Columns names
    private static final String KEY_AUTO_ID = "autoid";
    /**
     * Here and in the other four tables, the id column holds the identifier carried by the model
     * object, not the row key. The autoid column is the primary key and nothing makes id unique,
     * so a lookup by id can match more than one row.
     */
    private static final String KEY_FARM_ID = "id";
    private static final String KEY_FARM_NAME = "name";

    // Processcontroller Table Columns names
    private static final String KEY_PROCESSCONTROLLER_ID = "id";
    private static final String KEY_PROCESSCONTROLLER_NAME = "name";
    /**
     * Holds the farm's id value, not its autoid. The pair of farmid and id is what
     * updateProcessController, getProcessController and deleteProcessController match on.
     */
    private static final String KEY_PROCESSCONTROLLER_FARM_ID = "farmid";

    // Pen Table Columns names
    private static final String KEY_PEN_ID = "id";
    private static final String KEY_PEN_NAME = "name";
    private static final String KEY_PEN_NO_OF_SOWS = "noofsows";
    private static final String KEY_PEN_NO_OF_PIGS = "noofpigs";
    private static final String KEY_PEN_DAYS = "days";
    private static final String KEY_PEN_WEIGHT = "weight";
    private static final String KEY_PEN_DEVIATION = "deviation";
    private static final String KEY_PEN_DEVIATION_DAYS = "deviationdays";
    private static final String KEY_PEN_DEVIATION_PERCENT = "deviationpercent";
    private static final String KEY_PEN_MIXTURE = "mixture";
    private static final String KEY_PEN_MULTIPHASE_MIXTURE = "multiphasemixture";
    private static final String KEY_PEN_CURVE_ID = "curveid";
    private static final String KEY_PEN_DISTRIBUTION_QUANTITY_KG = "distributionquantitykg";
    private static final String KEY_PEN_PERCENT_OF_MAX_DAILY_QUANTITY = "percentofmaxdailyquantity";
    private static final String KEY_PEN_PEN_DAYS = "pendays";
    private static final String KEY_PEN_SUMMATION = "summation";
    private static final String KEY_PEN_FIXED_QUANTITY = "fixedquantity";
    /**
     * The column string is valuestatus while insertPen and updatePen fill it from pen.ValveStatus.
     * Changing the string would need a DATABASE_VERSION bump, because existing tables are only
     * created in onCreate and keep their old columns.
     */
    private static final String KEY_PEN_VALUE_STATUS = "valuestatus";
    private static final String KEY_PEN_SECTION_ID = "sectionid";
    /**
     * Together with farmid and id, this column identifies a pen for updatePen and deletePen.
     * getPens filters on farmid and this column.
     */
    private static final String KEY_PEN_PROCESSCONTROLLER_ID = "processcontrollerid";
    private static final String KEY_PEN_FARM_ID = "farmid";
    private static final String KEY_PEN_GROUP_ID = "groupid";
    /**
     * Holds the pen's Updated boolean as 1 or 0. getUpdatedPens and getUnchangedPens filter on
     * exactly those two values, so any other value appears in neither list.
     */
    private static final String KEY_PEN_UPDATED = "updated";

    // Curve Table Columns names
    private static final String KEY_CURVE_ID = "id";
    private static final String KEY_CURVE_NAME = "name";
    private static final String KEY_CURVE_PROCESSCONTROLLER_ID = "processcontrollerid";
    private static final String KEY_CURVE_FARM_ID = "farmid";

    // Mixture Table Columns names
    private static final String KEY_MIXTURE_ID = "id";
    private static final String KEY_MIXTURE_NAME = "name";
    private static final String KEY_MIXTURE_PROCESSCONTROLLER_ID = "processcontrollerid";
    private static final String KEY_MIXTURE_FARM_ID = "farmid";

    /**
     * The null argument selects the default cursor factory. The database file is only opened on
     * the first getReadableDatabase or getWritableDatabase call, not here.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table gets an AUTOINCREMENT autoid key. The model ids are plain INTEGER columns
        // with no UNIQUE or foreign key constraint, so inserting the same farm twice yields two
        // rows.
        String CREATE_FARM_TABLE = "CREATE TABLE " + TABLE_FARM + "("
                + KEY_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + KEY_FARM_ID + " INTEGER,"
                + KEY_FARM_NAME + " TEXT" + ")";
        db.execSQL(CREATE_FARM_TABLE);

        // farmid ties each controller to a farm's id value. The link exists only by convention in
        // queries, not as a constraint.
        String CREATE_PROCESSCONTROLLER_TABLE = "CREATE TABLE " + TABLE_PROCESSCONTROLLER + "("
                + KEY_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + KEY_PROCESSCONTROLLER_ID + " INTEGER,"
                + KEY_PROCESSCONTROLLER_FARM_ID + " INTEGER,"
                + KEY_PROCESSCONTROLLER_NAME + " TEXT" + ")";
        db.execSQL(CREATE_PROCESSCONTROLLER_TABLE);

        // The curve and mixture tables share one shape: a model id and a name, scoped by
        // processcontrollerid and farmid.
        String CREATE_CURVE_TABLE = "CREATE TABLE " + TABLE_CURVE + "("
                + KEY_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + KEY_CURVE_ID + " INTEGER,"
                + KEY_CURVE_NAME + " TEXT,"
                + KEY_CURVE_PROCESSCONTROLLER_ID + " INTEGER,"
                + KEY_CURVE_FARM_ID + " INTEGER" + ")";
        db.execSQL(CREATE_CURVE_TABLE);

        String CREATE_MIXTURE_TABLE = "CREATE TABLE " + TABLE_MIXTURE + "("
                + KEY_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + KEY_MIXTURE_ID + " INTEGER,"
                + KEY_MIXTURE_NAME + " TEXT,"
                + KEY_MIXTURE_PROCESSCONTROLLER_ID + " INTEGER,"
                + KEY_MIXTURE_FARM_ID + " INTEGER" + ")";
        db.execSQL(CREATE_MIXTURE_TABLE);

        // Column order here need not match the model, because every read looks columns up by name
        // with getColumnIndex. Weight and the quantity columns are REAL, and reads convert them
        // through getString and Double.parseDouble.
        String CREATE_PEN_TABLE = "CREATE TABLE " + TABLE_PEN + "("
                + KEY_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + KEY_PEN_ID + " INTEGER,"
                + KEY_PEN_NAME + " TEXT,"
                + KEY_PEN_DAYS + " INTEGER,"
                + KEY_PEN_WEIGHT + " REAL,"
                + KEY_PEN_NO_OF_SOWS + " INTEGER,"
                + KEY_PEN_NO_OF_PIGS + " INTEGER,"
                + KEY_PEN_MIXTURE + " INTEGER,"
                + KEY_PEN_DEVIATION + " TEXT,"
                + KEY_PEN_DEVIATION_DAYS + " INTEGER,"
                + KEY_PEN_DEVIATION_PERCENT + " INTEGER,"
                + KEY_PEN_DISTRIBUTION_QUANTITY_KG + " REAL,"
                + KEY_PEN_PERCENT_OF_MAX_DAILY_QUANTITY + " REAL,"
                + KEY_PEN_PEN_DAYS + " INTEGER,"
                + KEY_PEN_SUMMATION + " REAL,"
                + KEY_PEN_FIXED_QUANTITY + " REAL,"
                + KEY_PEN_VALUE_STATUS + " INTEGER,"
                + KEY_PEN_MULTIPHASE_MIXTURE + " TEXT,"
                + KEY_PEN_SECTION_ID + " INTEGER,"
                + KEY_PEN_CURVE_ID + " INTEGER,"
                + KEY_PEN_GROUP_ID + " INTEGER,"
                + KEY_PEN_PROCESSCONTROLLER_ID + " INTEGER,"
                + KEY_PEN_FARM_ID + " INTEGER,"
                + KEY_PEN_UPDATED + " INTEGER" + ")";
        db.execSQL(CREATE_PEN_TABLE);
    }

    /**
     * oldVersion and newVersion are not consulted. Any version change drops all five tables and
     * rebuilds them through onCreate, so all data is lost instead of converted.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FARM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROCESSCONTROLLER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PEN);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CURVE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MIXTURE);

        // Create tables again
        onCreate(db);
    }

    /**
     * Deletes the stored rows of the five tables but keeps the tables themselves, unlike
     * onUpgrade. Because autoid uses AUTOINCREMENT, SQLite keeps its counters in sqlite_sequence.
     * Rows inserted afterwards therefore get autoid values above the highest ever used, and
     * numbering does not restart at 1.
     */
    public void clearDatabase() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(TABLE_FARM, "", new String[]{});
        db.delete(TABLE_PROCESSCONTROLLER, "", new String[]{});
        db.delete(TABLE_PEN, "", new String[]{});
        db.delete(TABLE_CURVE, "", new String[]{});
        db.delete(TABLE_MIXTURE, "", new String[]{});
    }

    /**
     * Getting the farm complex from the database
     */
    public FarmComplex getFarmComplex() {
        // Only the farm list of the FarmComplex is filled, and it comes with its full subtree from
        // getFarms.
        FarmComplex farmComplex = new FarmComplex();
        farmComplex.set_farms(getFarms());
        return farmComplex;
    }

    /**
     * Inserts or updates farm rows by id. dbFarms is read once before the loop, and each incoming
     * farm is matched against that snapshot with getFarmInList. Example: stored ids 1 and 2 with
     * incoming ids 2 and 3 give updateFarm for 2 and insertFarm for 3. Farm 1 stays, since nothing
     * here deletes. Only the farm table is written; process controllers, pens, curves and mixtures
     * are not saved by this method.
     */
    public void updateFarmComplex(FarmComplex farmComplex) {
        List<Farm> dbFarms = getFarms();
        List<Farm> cursorFarms = farmComplex.get_farms();
        for (int i = 0; i < cursorFarms.size(); i++) {
            Farm cursorFarm = cursorFarms.get(i);
            Farm dbFarm = getFarmInList(cursorFarm.Id, dbFarms);
            // Two incoming farms with the same new id are both inserted, because the snapshot is
            // not refreshed after an insert.
            if (dbFarm == null) {
                insertFarm(cursorFarm);
            } else {
                // updateFarm rewrites only the name, on every row whose id matches.
                updateFarm(cursorFarm);
            }
        }
    }

    /**
     * Getting all farms from the database
     */
    public List<Farm> getFarms() {
        List<Farm> farmList = new ArrayList<Farm>();
        SQLiteDatabase db = this.getReadableDatabase();
        // ORDER BY id sorts farms by their model id, so the list order does not depend on
        // insertion order.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_FARM + " ORDER BY " + KEY_FARM_ID, new String[]{});
        try {
            // With no rows the method returns an empty list, never null.
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        Farm farm = new Farm();
                        // The INTEGER column is read as text and parsed. A NULL id passes null to
                        // Integer.parseInt, which throws NumberFormatException; the finally block
                        // still closes the cursor before the exception leaves.
                        farm.Id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_FARM_ID)));
                        farm.Name = cursor.getString(cursor.getColumnIndex(KEY_FARM_NAME));
                        // Each farm triggers a nested query for its controllers, and each
                        // controller adds three more, for pens, curves and mixtures. Example: 2
                        // farms with 3 controllers each run 1 + 2 + 18 = 21 queries.
                        farm.ProcessControllers = getAllProcessControllers(farm.Id);
                        farmList.add(farm);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            // The cursor and database are closed in finally, so they are closed even when parsing
            // a row throws.
            cursor.close();
            db.close();
        }
        return farmList;
    }

    /**
     * Adding new farm
     */
    public void insertFarm(Farm farm) {
        // Writes only the id and name. The farm's ProcessControllers are not stored here and need
        // insertProcessController. No check for an existing row with the same id is made.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_FARM_ID, farm.Id);
        values.put(KEY_FARM_NAME, farm.Name);

        // On failure insert returns -1 instead of throwing, so the caller is not told.
        db.insert(TABLE_FARM, null, values);
        db.close();
    }

    /**
     * Adding new ProcessController
     */
    public void insertProcessController(ProcessController processController) {
        // Inserts the controller row, then each of its curves and mixtures through their own
        // calls. Its Pens are not written here and need insertPen. Curves and Mixtures must be
        // non-null arrays, since their lengths are read directly. Each curve and mixture keeps its
        // own FarmId and ProcessControllerId, which are not copied from this controller, so they
        // must already match it for getCurves and getMixtures to find them.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PROCESSCONTROLLER_ID, processController.Id);
        values.put(KEY_PROCESSCONTROLLER_FARM_ID, processController.FarmId);
        values.put(KEY_PROCESSCONTROLLER_NAME, processController.Name);

        db.insert(TABLE_PROCESSCONTROLLER, null, values);
        // Each following insertCurve and insertMixture opens its own write, and the steps share no
        // transaction. The controller row stays stored even if a later curve or mixture insert
        // fails.
        db.close();

        // Arrays from getCurves and getMixtures start with an Id 0 placeholder. This loop stores
        // every element it is given, including that one.
        for (int i = 0; i < processController.Curves.length; i++) {
            insertCurve(processController.Curves[i]);
        }

        for (int i = 0; i < processController.Mixtures.length; i++) {
            insertMixture(processController.Mixtures[i]);
        }
    }

    /**
     * Adding new Curve
     */
    public void insertCurve(Curve curve) {
        // Stores one curve row. getCurves returns it only when both its farmid and
        // processcontrollerid match the query.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_CURVE_ID, curve.Id);
        values.put(KEY_CURVE_NAME, curve.Name);
        values.put(KEY_CURVE_PROCESSCONTROLLER_ID, curve.ProcessControllerId);
        values.put(KEY_CURVE_FARM_ID, curve.FarmId);

        db.insert(TABLE_CURVE, null, values);
        db.close();
    }

    /**
     * Adding new Mixture
     */
    public void insertMixture(Mixture mixture) {
        // Stores one mixture row. getMixtures returns it only when both its farmid and
        // processcontrollerid match the query.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_MIXTURE_ID, mixture.Id);
        values.put(KEY_MIXTURE_NAME, mixture.Name);
        values.put(KEY_MIXTURE_PROCESSCONTROLLER_ID, mixture.ProcessControllerId);
        values.put(KEY_MIXTURE_FARM_ID, mixture.FarmId);

        db.insert(TABLE_MIXTURE, null, values);
        db.close();
    }

    /**
     * Adding new Pen
     */
    public void insertPen(Pen pen) {
        // Writes all 23 pen columns, which is every column except autoid. This includes farmid,
        // processcontrollerid and id, which updatePen and deletePen later use as their match key.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PEN_ID, pen.Id);
        values.put(KEY_PEN_NAME, pen.Name);
        values.put(KEY_PEN_DAYS, pen.Days);
        values.put(KEY_PEN_WEIGHT, pen.Weight);
        values.put(KEY_PEN_NO_OF_SOWS, pen.NoOfSows);
        values.put(KEY_PEN_NO_OF_PIGS, pen.NoOfPigs);
        values.put(KEY_PEN_MIXTURE, pen.Mixture);
        values.put(KEY_PEN_DEVIATION, pen.Deviation);
        values.put(KEY_PEN_DEVIATION_DAYS, pen.DeviationDays);
        values.put(KEY_PEN_DEVIATION_PERCENT, pen.DeviationPercent);
        values.put(KEY_PEN_DISTRIBUTION_QUANTITY_KG, pen.DistributionQuantityKg);
        values.put(KEY_PEN_PERCENT_OF_MAX_DAILY_QUANTITY, pen.PercentOfMaxDailyQuantity);
        values.put(KEY_PEN_PEN_DAYS, pen.PenDays);
        values.put(KEY_PEN_SUMMATION, pen.Summation);
        values.put(KEY_PEN_FIXED_QUANTITY, pen.FixedQuantity);
        values.put(KEY_PEN_VALUE_STATUS, pen.ValveStatus);
        values.put(KEY_PEN_MULTIPHASE_MIXTURE, pen.MultiphaseMixture);
        values.put(KEY_PEN_SECTION_ID, pen.SectionId);
        values.put(KEY_PEN_CURVE_ID, pen.CurveId);
        values.put(KEY_PEN_GROUP_ID, pen.GroupId);
        values.put(KEY_PEN_PROCESSCONTROLLER_ID, pen.ProcessControllerId);
        values.put(KEY_PEN_FARM_ID, pen.FarmId);
        // ContentValues stores a Boolean as 1 or 0, the two values that getUpdatedPens and
        // getUnchangedPens select on.
        values.put(KEY_PEN_UPDATED, pen.Updated);

        // insertOrThrow raises SQLException on failure. The insert calls for farms, controllers,
        // curves and mixtures instead return -1.
        db.insertOrThrow(TABLE_PEN, null, values);
        db.close();
    }

    /**
     * Only the name changes. The WHERE on id updates every row with that id; if the farm was never
     * inserted, nothing is updated and no row is created.
     */
    public void updateFarm(Farm farm) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_FARM_NAME, farm.Name);

        db.update(TABLE_FARM, values, KEY_FARM_ID + "=?", new String[]{String.valueOf(farm.Id)});
        db.close();
    }

    /**
     * Matches on both id and farmid, because controller ids are only looked up within a farm. Only
     * the name is rewritten; the controller's pens, curves and mixtures are left as stored.
     */
    public void updateProcessController(ProcessController processController) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PROCESSCONTROLLER_NAME, processController.Name);

        db.update(TABLE_PROCESSCONTROLLER, values, KEY_PROCESSCONTROLLER_ID + "=? AND " + KEY_PROCESSCONTROLLER_FARM_ID + "=?", new String[]{String.valueOf(processController.Id), String.valueOf(processController.FarmId)});
        db.close();
    }

    /**
     * Rewrites every pen column except farmid, processcontrollerid and id, which form the WHERE
     * clause. A pen therefore cannot be moved to another controller or farm here. If no row
     * matches, update changes nothing and inserts nothing, so new pens must go through insertPen.
     */
    public void updatePen(Pen pen) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PEN_NAME, pen.Name);
        values.put(KEY_PEN_DAYS, pen.Days);
        values.put(KEY_PEN_WEIGHT, pen.Weight);
        values.put(KEY_PEN_NO_OF_SOWS, pen.NoOfSows);
        values.put(KEY_PEN_NO_OF_PIGS, pen.NoOfPigs);
        values.put(KEY_PEN_MIXTURE, pen.Mixture);
        values.put(KEY_PEN_DEVIATION, pen.Deviation);
        values.put(KEY_PEN_DEVIATION_DAYS, pen.DeviationDays);
        values.put(KEY_PEN_DEVIATION_PERCENT, pen.DeviationPercent);
        values.put(KEY_PEN_DISTRIBUTION_QUANTITY_KG, pen.DistributionQuantityKg);
        values.put(KEY_PEN_PERCENT_OF_MAX_DAILY_QUANTITY, pen.PercentOfMaxDailyQuantity);
        values.put(KEY_PEN_PEN_DAYS, pen.PenDays);
        values.put(KEY_PEN_SUMMATION, pen.Summation);
        values.put(KEY_PEN_FIXED_QUANTITY, pen.FixedQuantity);
        values.put(KEY_PEN_VALUE_STATUS, pen.ValveStatus);
        values.put(KEY_PEN_MULTIPHASE_MIXTURE, pen.MultiphaseMixture);
        values.put(KEY_PEN_SECTION_ID, pen.SectionId);
        values.put(KEY_PEN_CURVE_ID, pen.CurveId);
        values.put(KEY_PEN_GROUP_ID, pen.GroupId);
        values.put(KEY_PEN_UPDATED, pen.Updated);

        // The key values are bound as strings. SQLite applies the columns' INTEGER affinity before
        // comparing, so the argument '7' matches a stored 7.
        db.update(TABLE_PEN, values, KEY_PEN_FARM_ID + "=? AND " + KEY_PEN_PROCESSCONTROLLER_ID + "=? AND " + KEY_PEN_ID + "=?", new String[]{String.valueOf(pen.FarmId), String.valueOf(pen.ProcessControllerId), String.valueOf(pen.Id)});
        db.close();
    }

    /**
     * Getting All ProcessControllers
     */
    public List<ProcessController> getAllProcessControllers() {
        // Maps rows the same way as the farm-filtered overload, but across all farms. There is no
        // ORDER BY, so the list follows whatever order SQLite returns.
        List<ProcessController> processControllerList = new ArrayList<ProcessController>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PROCESSCONTROLLER, new String[]{});
        try {
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        ProcessController processController = new ProcessController();
                        processController.Id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PROCESSCONTROLLER_ID)));
                        processController.FarmId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PROCESSCONTROLLER_FARM_ID)));
                        processController.Name = cursor.getString(cursor.getColumnIndex(KEY_PROCESSCONTROLLER_NAME));
                        // Children are fetched with the controller's own farmid and id, so rows
                        // stored under any other pair are not attached.
                        processController.Pens = getPens(processController.FarmId, processController.Id);
                        processController.Curves = getCurves(processController.FarmId, processController.Id);
                        processController.Mixtures = getMixtures(processController.FarmId, processController.Id);
                        processControllerList.add(processController);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            cursor.close();
            db.close();
        }
        return processControllerList;
    }

    /**
     * Getting All ProcessControllers of a farm
     */
    public List<ProcessController> getAllProcessControllers(int farmId) {
        // getFarms calls this once per farm. An unknown farmId yields an empty list, not null.
        List<ProcessController> processControllerList = new ArrayList<ProcessController>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PROCESSCONTROLLER + " WHERE " + KEY_PROCESSCONTROLLER_FARM_ID + "=?", new String[]{String.valueOf(farmId)});
        try {
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        ProcessController processController = new ProcessController();
                        processController.Id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PROCESSCONTROLLER_ID)));
                        processController.FarmId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PROCESSCONTROLLER_FARM_ID)));
                        processController.Name = cursor.getString(cursor.getColumnIndex(KEY_PROCESSCONTROLLER_NAME));
                        processController.Pens = getPens(processController.FarmId, processController.Id);
                        processController.Curves = getCurves(processController.FarmId, processController.Id);
                        processController.Mixtures = getMixtures(processController.FarmId, processController.Id);
                        processControllerList.add(processController);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            cursor.close();
            db.close();
        }
        return processControllerList;
    }

    /**
     * Getting ProcessController
     */
    public ProcessController getProcessController(int farmId, int processControllerId) {
        // Returns null when no row matches, so callers must check the result. With duplicate id
        // and farmid rows, only the first is mapped. Unlike the list loaders, this method attaches
        // only mixtures and curves and does not load Pens.
        ProcessController pc = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PROCESSCONTROLLER + " WHERE " + KEY_PROCESSCONTROLLER_ID + "=? AND " + KEY_PROCESSCONTROLLER_FARM_ID + "=?", new String[]{String.valueOf(processControllerId), String.valueOf(farmId)});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // A fresh cursor sits before the first row, so this move is needed. The count
                // check above guarantees it succeeds.
                cursor.moveToFirst();
                pc = new ProcessController();
                pc.Id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PROCESSCONTROLLER_ID)));
                pc.FarmId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PROCESSCONTROLLER_FARM_ID)));
                pc.Name = cursor.getString(cursor.getColumnIndex(KEY_PROCESSCONTROLLER_NAME));
                pc.Mixtures = getMixtures(farmId, processControllerId);
                pc.Curves = getCurves(farmId, processControllerId);
            }
        } finally {
            cursor.close();
            db.close();
        }
        return pc;
    }

    /**
     * Getting Mixtures
     */
    public Mixture[] getMixtures(int farmId, int processControllerId) {
        // The result always has at least one element. Index 0 is a blank placeholder with Id 0 and
        // empty Name, carrying the requested farm and controller ids. Stored rows follow, sorted
        // by id. Example: stored mixtures 3 and 5 give ids [0, 3, 5], so each stored row sits one
        // position after its order in the table.
        List<Mixture> mixtureList = new ArrayList<Mixture>();

        // Add dummy default
        Mixture mixture = new Mixture();
        mixture.Id = 0;
        mixture.Name = "";
        mixture.ProcessControllerId = processControllerId;
        mixture.FarmId = farmId;
        mixtureList.add(mixture);

        SQLiteDatabase db = this.getReadableDatabase();
        // Both filter values are bound as parameters. ORDER BY id keeps the stored mixtures in
        // model id order after the placeholder.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_MIXTURE + " WHERE " + KEY_MIXTURE_FARM_ID + "=? AND " + KEY_MIXTURE_PROCESSCONTROLLER_ID + "=?" + " ORDER BY " + KEY_MIXTURE_ID, new String[]{String.valueOf(farmId), String.valueOf(processControllerId)});
        try {
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        mixture = new Mixture();
                        // A NULL in id, processcontrollerid or farmid makes Integer.parseInt throw
                        // NumberFormatException. Name is copied as is and may be null.
                        mixture.Id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_MIXTURE_ID)));
                        mixture.Name = (cursor.getString(cursor.getColumnIndex(KEY_MIXTURE_NAME)));
                        mixture.ProcessControllerId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_MIXTURE_PROCESSCONTROLLER_ID)));
                        mixture.FarmId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_MIXTURE_FARM_ID)));
                        mixtureList.add(mixture);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            cursor.close();
            db.close();
        }
        // Passing a zero-length array lets toArray allocate a Mixture array of exactly the list's
        // size, placeholder included.
        return mixtureList.toArray(new Mixture[0]);
    }

    /**
     * Getting Curves
     */
    public Curve[] getCurves(int farmId, int processControllerId) {
        // Mirrors getMixtures on the curve table. Element 0 is always the Id 0 placeholder, so a
        // controller with no stored curves still gets an array of length 1.
        List<Curve> curveList = new ArrayList<Curve>();

        // Add dummy default
        Curve curve = new Curve();
        curve.Id = 0;
        curve.Name = "";
        curve.ProcessControllerId = processControllerId;
        curve.FarmId = farmId;
        curveList.add(curve);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CURVE + " WHERE " + KEY_CURVE_FARM_ID + "=? AND " + KEY_CURVE_PROCESSCONTROLLER_ID + "=?" + " ORDER BY " + KEY_CURVE_ID, new String[]{String.valueOf(farmId), String.valueOf(processControllerId)});
        try {
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        curve = new Curve();
                        curve.Id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_CURVE_ID)));
                        curve.Name = (cursor.getString(cursor.getColumnIndex(KEY_CURVE_NAME)));
                        curve.ProcessControllerId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_CURVE_PROCESSCONTROLLER_ID)));
                        curve.FarmId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_CURVE_FARM_ID)));
                        curveList.add(curve);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            cursor.close();
            db.close();
        }
        return curveList.toArray(new Curve[0]);
    }

    /**
     * Getting All Pens
     */
    public Pen[] getPens(int farmId, int processControllerId) {
        // No placeholder is added, so a controller without pens gives an empty array. Every
        // numeric column is read as text and parsed, so each must be non-null. A NULL weight
        // passes null to Double.parseDouble, which throws NullPointerException; a NULL integer
        // column makes Integer.parseInt throw NumberFormatException.
        List<Pen> penList = new ArrayList<Pen>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PEN + " WHERE " + KEY_PEN_FARM_ID + "=? AND " + KEY_PEN_PROCESSCONTROLLER_ID + "=?" + " ORDER BY " + KEY_PEN_ID, new String[]{String.valueOf(farmId), String.valueOf(processControllerId)});
        try {
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        Pen pen = new Pen();
                        pen.Id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_ID)));
                        pen.Name = (cursor.getString(cursor.getColumnIndex(KEY_PEN_NAME)));
                        pen.Days = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_DAYS)));
                        pen.Weight = Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_PEN_WEIGHT)));
                        pen.NoOfSows = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_NO_OF_SOWS)));
                        pen.NoOfPigs = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_NO_OF_PIGS)));
                        // Mixture is kept as the stored integer. It is not looked up against the
                        // mixture table here.
                        pen.Mixture = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_MIXTURE)));
                        pen.Deviation = (cursor.getString(cursor.getColumnIndex(KEY_PEN_DEVIATION)));
                        pen.DeviationDays = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_DEVIATION_DAYS)));
                        pen.DeviationPercent = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_DEVIATION_PERCENT)));
                        pen.DistributionQuantityKg = Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_PEN_DISTRIBUTION_QUANTITY_KG)));
                        pen.PercentOfMaxDailyQuantity = Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_PEN_PERCENT_OF_MAX_DAILY_QUANTITY)));
                        pen.PenDays = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_PEN_DAYS)));
                        pen.Summation = Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_PEN_SUMMATION)));
                        pen.FixedQuantity = Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_PEN_FIXED_QUANTITY)));
                        // ValveStatus comes from the valuestatus column written by insertPen and
                        // updatePen.
                        pen.ValveStatus = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_VALUE_STATUS)));
                        pen.MultiphaseMixture = (cursor.getString(cursor.getColumnIndex(KEY_PEN_MULTIPHASE_MIXTURE)));
                        pen.SectionId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_SECTION_ID)));
                        pen.CurveId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_CURVE_ID)));
                        pen.GroupId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_GROUP_ID)));
                        pen.ProcessControllerId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_PROCESSCONTROLLER_ID)));
                        pen.FarmId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_FARM_ID)));
                        // Booleans are stored as 1/0
                        pen.Updated = cursor.getInt(cursor.getColumnIndex(KEY_PEN_UPDATED)) != 0;
                        penList.add(pen);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            cursor.close();
            db.close();
        }
        return penList.toArray(new Pen[0]);
    }

    /**
     * Getting all updated pens
     */
    public List<Pen> getUpdatedPens() {
        // Returns pens across all farms and controllers whose updated flag is 1, in no set order.
        // The row mapping repeats getPens, so a column added to the pen table must be read in all
        // three pen loaders.
        List<Pen> penList = new ArrayList<Pen>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The argument '1' is text. The column's INTEGER affinity converts it before comparing, so
        // it matches the 1 stored for a true Updated.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PEN + " WHERE " + KEY_PEN_UPDATED + "=?", new String[]{String.valueOf(1)});
        try {
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        Pen pen = new Pen();
                        pen.Id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_ID)));
                        pen.Name = (cursor.getString(cursor.getColumnIndex(KEY_PEN_NAME)));
                        pen.Days = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_DAYS)));
                        pen.Weight = Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_PEN_WEIGHT)));
                        pen.NoOfSows = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_NO_OF_SOWS)));
                        pen.NoOfPigs = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_NO_OF_PIGS)));
                        pen.Mixture = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_MIXTURE)));
                        pen.Deviation = (cursor.getString(cursor.getColumnIndex(KEY_PEN_DEVIATION)));
                        pen.DeviationDays = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_DEVIATION_DAYS)));
                        pen.DeviationPercent = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_DEVIATION_PERCENT)));
                        pen.DistributionQuantityKg = Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_PEN_DISTRIBUTION_QUANTITY_KG)));
                        pen.PercentOfMaxDailyQuantity = Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_PEN_PERCENT_OF_MAX_DAILY_QUANTITY)));
                        pen.PenDays = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_PEN_DAYS)));
                        pen.Summation = Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_PEN_SUMMATION)));
                        pen.FixedQuantity = Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_PEN_FIXED_QUANTITY)));
                        pen.ValveStatus = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_VALUE_STATUS)));
                        pen.MultiphaseMixture = (cursor.getString(cursor.getColumnIndex(KEY_PEN_MULTIPHASE_MIXTURE)));
                        pen.SectionId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_SECTION_ID)));
                        pen.CurveId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_CURVE_ID)));
                        pen.GroupId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_GROUP_ID)));
                        pen.ProcessControllerId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_PROCESSCONTROLLER_ID)));
                        pen.FarmId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_FARM_ID)));
                        pen.Updated = cursor.getInt(cursor.getColumnIndex(KEY_PEN_UPDATED)) != 0;
                        penList.add(pen);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            cursor.close();
            db.close();
        }
        return penList;
    }

    /**
     * Getting all unchanged pens
     */
    public List<Pen> getUnchangedPens() {
        // Covers the pens with flag 0, as the other half of getUpdatedPens. A pen whose updated
        // column is NULL matches neither query, because comparing NULL with '0' is never true in
        // SQL.
        List<Pen> penList = new ArrayList<Pen>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PEN + " WHERE " + KEY_PEN_UPDATED + "=?", new String[]{String.valueOf(0)});
        try {
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        Pen pen = new Pen();
                        pen.Id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_ID)));
                        pen.Name = (cursor.getString(cursor.getColumnIndex(KEY_PEN_NAME)));
                        pen.Days = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_DAYS)));
                        pen.Weight = Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_PEN_WEIGHT)));
                        pen.NoOfSows = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_NO_OF_SOWS)));
                        pen.NoOfPigs = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_NO_OF_PIGS)));
                        pen.Mixture = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_MIXTURE)));
                        pen.Deviation = (cursor.getString(cursor.getColumnIndex(KEY_PEN_DEVIATION)));
                        pen.DeviationDays = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_DEVIATION_DAYS)));
                        pen.DeviationPercent = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_DEVIATION_PERCENT)));
                        pen.DistributionQuantityKg = Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_PEN_DISTRIBUTION_QUANTITY_KG)));
                        pen.PercentOfMaxDailyQuantity = Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_PEN_PERCENT_OF_MAX_DAILY_QUANTITY)));
                        pen.PenDays = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_PEN_DAYS)));
                        pen.Summation = Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_PEN_SUMMATION)));
                        pen.FixedQuantity = Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_PEN_FIXED_QUANTITY)));
                        pen.ValveStatus = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_VALUE_STATUS)));
                        pen.MultiphaseMixture = (cursor.getString(cursor.getColumnIndex(KEY_PEN_MULTIPHASE_MIXTURE)));
                        pen.SectionId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_SECTION_ID)));
                        pen.CurveId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_CURVE_ID)));
                        pen.GroupId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_GROUP_ID)));
                        pen.ProcessControllerId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_PROCESSCONTROLLER_ID)));
                        pen.FarmId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PEN_FARM_ID)));
                        pen.Updated = cursor.getInt(cursor.getColumnIndex(KEY_PEN_UPDATED)) != 0;
                        penList.add(pen);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            cursor.close();
            db.close();
        }
        return penList;
    }

    /**
     * Deletes every pen matching all three of farmid, processcontrollerid and id. With duplicate
     * rows all of them go, and a missing pen leaves the table unchanged.
     */
    public void deletePen(int farmId, int processControllerId, int penId) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(TABLE_PEN, KEY_PEN_FARM_ID + "=? AND " + KEY_PEN_PROCESSCONTROLLER_ID + "=? AND " + KEY_PEN_ID + "=?", new String[]{String.valueOf(farmId), String.valueOf(processControllerId), String.valueOf(penId)});
    }

    /**
     * Removes only the controller row. Its pens, curves and mixtures stay in their tables, and
     * getPens, getCurves or getMixtures with the same farm and controller ids still return them.
     */
    public void deleteProcessController(int farmId, int processControllerId) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(TABLE_PROCESSCONTROLLER, KEY_PROCESSCONTROLLER_FARM_ID + "=? AND " + KEY_PROCESSCONTROLLER_ID + "=?", new String[]{String.valueOf(farmId), String.valueOf(processControllerId)});
    }

    /**
     * Scans the list in order and returns the first farm whose Id matches, or null. With duplicate
     * ids in the list, the earlier farm wins. updateFarmComplex only tests the result for null, so
     * which duplicate is returned does not change its choice.
     */
    private Farm getFarmInList(int farmId, List<Farm> farmList) {
        for (int i = 0; i < farmList.size(); i++) {
            if (farmList.get(i).Id == farmId) {
                return farmList.get(i);
            }
        }
        return null;
    }
}
