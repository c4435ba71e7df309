/*
 * Keeps a local SQLite pool of questions and deals them out so that, within a type, every question
 * is served once before any repeats. saveQuestions replaces the pool with one version's list and
 * saveQuestion adds or updates a single question. getQuestion draws a random unserved question
 * through getRandomQuestion and then marks it served with incrementCount. The q_count column
 * carries the serve count between these calls, and parseCursor turns a stored row back into a
 * QuestionData. Database access goes through the one connection from
 * QuestionDatabaseHelper.getDatabase, and a null connection makes the methods return -1, null or
 * nothing.
 */
package cn.peldarel.baobao.questions.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.data.QuestionData;
import cn.peldarel.adk.data.QuestionListData;
import cn.peldarel.adk.data.QuestionOpData;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.CloseUtil;
import cn.peldarel.baobao.db.DBStatusManager;
import cn.peldarel.devlib.json.BBJsonUtil;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class QuestionDao {

    private static Type questionOpListType = new TypeToken<LinkedList<QuestionOpData>>() {
    }.getType();

    /**
     * 保存问题列表，并删除其他版本的问题
     * @return 成功返回0，失败返回负数
     */
    public static synchronized long saveQuestions(int version, QuestionListData data){
        SQLiteDatabase database = QuestionDatabaseHelper.getDatabase();
        if(database == null){
            BdLog.info("get question database error!");
            return -1;
        }
        // An empty or missing list leaves the table untouched, so the previous version's questions
        // stay available.
        if(data == null || data.question == null)
            return -1;
        if(data.question.size() == 0)
            return -1;
        ContentValues values;
        // All inserts and the version cleanup share one transaction, so an insert that returns a
        // negative id rolls back every row written so far, and the old version's rows survive.
        database.beginTransaction();
        // One ContentValues is reused and cleared for each question, so no column from the
        // previous question carries over.
        values = new ContentValues();
        for (QuestionData question : data.question) {
            try {
                values.clear();
                fillValues(values, question, version);
                // CONFLICT_REPLACE deletes any row with the same q_id and inserts the new one;
                // fillValues does not set q_count, so a replaced question's serve count falls back
                // to the column default 0.
                long result = database.insertWithOnConflict(QuestionDatabaseHelper.TABLE_QUESTIONS, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (result < 0) {
                    database.endTransaction();
                    return result;
                }
            } catch (Exception e) {
                // An exception for one question is reported and that question is skipped; the loop
                // goes on and the transaction can still commit.
                DBStatusManager.getInstance().reportError(e);
            }
        }
        // Removes every row not tagged with the new version, e.g. saving version 5 with ids 10 and
        // 11 keeps those two rows and drops id 12, which was left from version 4.
        String deleteSql = QuestionDatabaseHelper.COLUMN_Q_VERSION + "<>?";
        database.delete(QuestionDatabaseHelper.TABLE_QUESTIONS, deleteSql, new String[]{String.valueOf(version)});

        database.setTransactionSuccessful();
        database.endTransaction();

        return 0;
    }

    public static QuestionData getRandomQuestion(int type) {
        long t=System.currentTimeMillis();
        SQLiteDatabase database = QuestionDatabaseHelper.getDatabase();
        if(database == null){
            BdLog.info("get question database error!");
            return null;
        }
        try {
            // Smallest serve count among this type's questions; a value above 0 means every
            // question of the type has been served at least once.
            String sql = new StringBuffer(50)
                    .append("SELECT MIN(").append(QuestionDatabaseHelper.COLUMN_Q_COUNT).append(") FROM ").append(QuestionDatabaseHelper.TABLE_QUESTIONS)
                    .append(" WHERE ").append(QuestionDatabaseHelper.COLUMN_Q_TYPE).append("=").append(type).append(";").toString();
            BdLog.debug(sql);
            Cursor cursor = database.rawQuery(sql,null);
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            CloseUtil.close(cursor);
            // Starts a new round: counts {1, 1, 2} give a minimum of 1, so all three reset to 0
            // and any may be drawn; counts {0, 1, 2} give 0, there is no reset, and only the first
            // row qualifies.
            if(count > 0){
                sql = new StringBuffer(50)
                        .append("UPDATE ").append(QuestionDatabaseHelper.TABLE_QUESTIONS).append(" SET ")
                        .append(QuestionDatabaseHelper.COLUMN_Q_COUNT).append("=0 ").append(" WHERE ")
                        .append(QuestionDatabaseHelper.COLUMN_Q_TYPE).append("=").append(type).append(";").toString();
                database.execSQL(sql);
            }
            // Picks one random row among those not yet served in this round; when nothing matches,
            // result stays null.
            sql = new StringBuffer(100)
                        .append("SELECT * FROM ").append(QuestionDatabaseHelper.TABLE_QUESTIONS).append(" WHERE ")
                        .append(QuestionDatabaseHelper.COLUMN_Q_COUNT).append("=0 AND ").append(QuestionDatabaseHelper.COLUMN_Q_TYPE).append("=").append(type).append(" ORDER BY RANDOM() LIMIT 1 ;")
                        .toString();
            BdLog.debug(sql);
            cursor = database.rawQuery(sql, null);
            QuestionData result = null;
            if (cursor != null && cursor.moveToNext()) {
                result = parseCursor(cursor);
            }
            CloseUtil.close(cursor);
            BdLog.info("random_time="+(System.currentTimeMillis() - t));
            return result;
        } catch (Exception e) {
            DBStatusManager.getInstance().reportError(e);
            return null;
        }
    }

    /**
     * Marks a question as served by raising its q_count by one, matched on qId; this keeps it out
     * of getRandomQuestion's draw until the next reset.
     */
    public static synchronized void incrementCount(QuestionData questionData) {
        SQLiteDatabase database = QuestionDatabaseHelper.getDatabase();
        if(database == null){
            BdLog.info("get question database error!");
            return;
        }
        if(questionData == null)
            return;

        String sql =new StringBuffer(100)
                .append("UPDATE ").append(QuestionDatabaseHelper.TABLE_QUESTIONS).append(" SET ")
                .append(QuestionDatabaseHelper.COLUMN_Q_COUNT).append("=").append(QuestionDatabaseHelper.COLUMN_Q_COUNT).append("+1 WHERE ")
                .append(QuestionDatabaseHelper.COLUMN_Q_ID).append("=").append(questionData.qId).append(";").toString();
        database.execSQL(sql);
    }

    /**
     * Saves one question (one carried by a chat message, or one just asked) under the locally
     * stored question version; a row with the same q_id is updated and keeps its q_count. Returns
     * the row id, or -1 when the database is unavailable or the question is null.
     */
    public static synchronized long saveQuestion(QuestionData question) {
        SQLiteDatabase database = QuestionDatabaseHelper.getDatabase();
        if (database == null || question == null) {
            return -1;
        }
        if (question.mJsonData == null) {
            // parseCursor rebuilds the question from this JSON
            question.mJsonData = BBJsonUtil.toJson(question);
        }
        ContentValues values = new ContentValues();
        // The row is tagged with the locally stored question version, 0 when it is unset, so a
        // later saveQuestions with a different version deletes it.
        fillValues(values, question, SharedPreferenceHelper.getInt("question_local_version_v2", 0));
        String[] id = {String.valueOf(question.qId)};
        // update returns the number of changed rows, so 0 means the q_id is new and the call falls
        // through to insert.
        if (database.update(QuestionDatabaseHelper.TABLE_QUESTIONS, values,
                QuestionDatabaseHelper.COLUMN_Q_ID + "=?", id) > 0) {
            return question.qId;
        }
        return database.insert(QuestionDatabaseHelper.TABLE_QUESTIONS, null, values);
    }

    /**
     * The next question of this type to ask (QuestionManager.loadQuestion passes the type: 1
     * classic, 2 private, 4 group): one not asked in this round, counted as asked; null when
     * there is none or the database is unavailable.
     */
    public static QuestionData getQuestion(int qType) {
        // The draw and the increment are separate calls, so the question is counted as soon as it
        // is returned; a null draw makes incrementCount return without a query.
        QuestionData question = getRandomQuestion(qType);
        incrementCount(question);
        return question;
    }

    /**
     * Maps a question onto the table columns under the given version; q_count and q_status are
     * left out, so inserts get their defaults and updates keep the stored values. A qId of 0 logs
     * an analytics event before the row is written.
     */
    private static void fillValues(ContentValues values, QuestionData questionData, int version) {
        values.put(QuestionDatabaseHelper.COLUMN_Q_ID, questionData.qId);
        values.put(QuestionDatabaseHelper.COLUMN_Q_CONTENT, questionData.content);
        values.put(QuestionDatabaseHelper.COLUMN_Q_TYPE, questionData.qType);
        values.put(QuestionDatabaseHelper.COLUMN_Q_VERSION, version);
        values.put(QuestionDatabaseHelper.COLUMN_Q_SELF_JSON, questionData.mJsonData);
        values.put(QuestionDatabaseHelper.COLUMN_Q_ANSWER, questionData.mAnswer);
        values.put(QuestionDatabaseHelper.COLUMN_Q_OPTIONS, questionData.mOptionJson);
        if (questionData.qId == 0) {
            MobclickAgent.onEvent(TbadkApplication.getInstance(), "qid_zero_insert_db");
        }
    }

    /**
     * Rebuilds a question from the stored JSON, then overrides qId, the JSON, the answer and the
     * type with the column values, so those columns win over the JSON. The cursor must sit on a
     * row that includes these columns. A qId of 0 logs an analytics event.
     */
    public static QuestionData parseCursor(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex(QuestionDatabaseHelper.COLUMN_Q_ID));
        String json = cursor.getString(cursor.getColumnIndex(QuestionDatabaseHelper.COLUMN_Q_SELF_JSON));
        QuestionData pureQuestion = BBJsonUtil.fromJson(json, QuestionData.class);
        pureQuestion.qId = id;
        pureQuestion.mJsonData = json;
        pureQuestion.mAnswer = cursor.getString(cursor.getColumnIndex(QuestionDatabaseHelper.COLUMN_Q_ANSWER));
        pureQuestion.qType = cursor.getInt(cursor.getColumnIndex(QuestionDatabaseHelper.COLUMN_Q_TYPE));
        if(pureQuestion.qId == 0){
            MobclickAgent.onEvent(TbadkApplication.getInstance(), "qid_zero_db");
        }
        return pureQuestion;
    }

}
