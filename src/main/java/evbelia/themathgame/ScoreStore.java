/*
 * Reads and writes score rows through the database opened via ScoreDbHelper. open() must run
 * before saveScore, clearScores or readLatestScore, since it sets the database field they use;
 * close() releases the helper. Each save inserts a new row, and readers take the last row returned
 * as the current figures.
 */
package evbelia.themathgame;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

     /*
     Class to store Highscore to sqlite database
     Data will be stored to device by default
      */


public class ScoreStore {

    private SQLiteDatabase database;
    private ScoreDbHelper dbHelper;
    private Context context;
    private String tag = getClass().getSimpleName();

    //constructor
    public ScoreStore(Context context)
    {
        this.context = context;
    }

    public ScoreStore open()
    {
        dbHelper = new ScoreDbHelper(context);
        // getWritableDatabase creates the database on first use, which runs ScoreDbHelper.onCreate
        // to build the table.
        database = dbHelper.getWritableDatabase();
        return this;
    }
    public void saveScore(int id,int score,int totalQuestions,int totalCorrect,int totalWrong)
    {
        ContentValues saveScoreValues = new ContentValues();

        //inserting values into table
        saveScoreValues.put("_id", id);
        saveScoreValues.put("high_score", score);
        saveScoreValues.put("total_questions", totalQuestions);
        saveScoreValues.put("total_correct", totalCorrect);
        saveScoreValues.put("total_wrong", totalWrong);

        // Adds a new row rather than updating one; insertOrThrow throws SQLException if the insert
        // fails.
        database.insertOrThrow("ScoreTable", null, saveScoreValues);
    }
    public void close()
    {
        dbHelper.close();
    }
    public void clearScores()
    {
        database.execSQL("delete from ScoreTable");
    }

    /**
     * Returns id, high score, total questions, total correct and total wrong, in that order, from
     * the last row of an unordered SELECT; with no rows every entry stays 0 from the array's
     * default.
     */
    public int[] readLatestScore()
    {
        int[] lifetimeDetails = new int[5];
        String[] scoreTableAllColumns = {"_id","high_score","total_questions","total_correct","total_wrong"};
        String selectAllQuery = "SELECT * from ScoreTable";
        Cursor cursor = database.rawQuery(selectAllQuery, null, null);

        if(cursor!= null)
        {
            cursor.moveToLast();
        }

        if(cursor.getCount()>0) {
            cursor.moveToLast();
            lifetimeDetails[0] = cursor.getInt(cursor.getColumnIndex("_id"));
            lifetimeDetails[1] = cursor.getInt(cursor.getColumnIndex("high_score"));
            lifetimeDetails[2] = cursor.getInt(cursor.getColumnIndex("total_questions"));
            lifetimeDetails[3] = cursor.getInt(cursor.getColumnIndex("total_correct"));
            lifetimeDetails[4] = cursor.getInt(cursor.getColumnIndex("total_wrong"));

            Log.d("SQL","SavedDetailsFound.");
        }
        else
        {
            lifetimeDetails[1] = 0;
            lifetimeDetails[0] = 0;
            Log.d("SQL","NoSavedDetailsFound.");

        }
        // The cursor is closed before returning, once its values have been copied into the array.
        cursor.close();
        return lifetimeDetails;

    }



}
