/*
 * Creates and versions the SQLite database behind ScoreStore, holding one table with a high score
 * and lifetime question counts per saved row. When the version rises, the table is rebuilt by
 * renaming it, creating it again and copying all rows back.
 */
package evbelia.themathgame;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Helper that creates the sqlite database holding the high scores
 *
 */
public class ScoreDbHelper extends SQLiteOpenHelper{

    private static final  String tag = ScoreDbHelper.class.getSimpleName();
    /**
     * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on existing
     * installs.
     */
    static int databaseVersion = 1;
    public ScoreDbHelper(Context context) {

        super(context,"exampledev.themathgame_TheMathGame.DB",null,databaseVersion);
        Log.d(tag, "Created DB");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

       String createTableQuery = "create table ScoreTable(_id INTEGER, high_score INTEGER, total_questions INTEGER, total_correct INTEGER," +
               "total_wrong INTEGER);";

        db.execSQL(createTableQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /*
            rename old table to a temporary table
            create new table
            insert contents from temporary table into new table
            drop temporary table
         */

        String renameTableQuery="ALTER TABLE "+"ScoreTable RENAME TO temp;";
        String createNewTableQuery = "create table ScoreTable(_id INTEGER, high_score INTEGER, total_questions INTEGER, total_correct INTEGER," +
                "total_wrong INTEGER);";
        // SELECT * copies columns by position, so the new table needs the same five columns in the
        // same order as the old one.
        String insertContentsQuery = "INSERT INTO ScoreTable Select * from temp";
        String dropTemporaryTableQuery = "DROP TABLE temp;";

        db.execSQL(renameTableQuery);
        db.execSQL(createNewTableQuery);
        db.execSQL(insertContentsQuery);
        db.execSQL(dropTemporaryTableQuery);
    }
}
