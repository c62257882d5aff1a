/*
 * Builds and runs the SQL for the health-record table on a caller-supplied SQLCipher database. The
 * caller passes request values as a string map, and each method turns them into a parameterised
 * statement or a fixed query. Reads go through the shared MCareDBUtil helper, which turns each
 * cursor into JSON, and each cursor is closed after it is converted. Three record kinds run
 * through the code: blood pressure, blood sugar and height/weight. Each kind is defined by which
 * value columns are filled in, and those groups appear again as the JSON keys used in
 * healthDbCheck and deleteAllHealth.
 */
package com.melvirio.mcare.framework.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.LogUtil;
import app.util.StringUtil;

/**
 * 건강 정보 테이블 쿼리.
 */
public class MCareHealthDBQury {
	
	/**
	 * One converter instance is shared by every query method, so this class holds no per-call
	 * state beyond it.
	 */
	private MCareDBUtil mCareDBUtil = new MCareDBUtil();
	
	/**
	 * Deletes every row of one record kind, chosen by the keyName entry, using the same non-null
	 * filters that healthDbCheck uses for its matching keys.
	 */
	public boolean deleteAllHealth(Map<String, String> m, SQLiteDatabase con) throws Exception{
    	if(m == null) throw new Exception("mf_error_data");  // 삭제 키 없음
    	
    	StringBuilder sql = new StringBuilder();
    	StringBuilder where = new StringBuilder();
    	
    	// A missing keyName makes keyName.equals throw a NullPointerException. Any keyName other
    	// than the three below leaves the WHERE clause empty, so the DELETE removes every row in
    	// the table.
    	String keyName = m.get("keyName");
    	if(keyName.equals("bloodPressureListAdd")) {
    		where.append(" WHERE press_min_value IS NOT NULL ");
    		where.append("   AND press_max_value IS NOT NULL ");
    	} else if (keyName.equals("bloodSugarListAdd")) {
    		where.append(" WHERE fasting_sugar_value IS NOT NULL ");
    		where.append("   AND post_sugar_value IS NOT NULL ");
    	} else if (keyName.equals("weightListAdd")) {
    		where.append(" WHERE height_value IS NOT NULL AND height_value > 0 ");
    		where.append("   AND weight_value IS NOT NULL AND weight_value > 0");
    	}
    	
    	sql.append("DELETE FROM ").append(MCareDBConstants.HEALTH.TB_NAME.getColumnName()).append(" ")
    	   .append(where.toString());
    	
    	con.execSQL(sql.toString());
    	
    	return true;
    }//deleteAllHealth
	
	/**
	 * Deletes the single row whose seq column equals the seq value in the map.
	 */
	public boolean deleteHealth(Map<String, String> m, SQLiteDatabase con) throws Exception{
    	if(m == null) throw new Exception("mf_error_data");  // 삭제 키 없음
    	
    	StringBuilder sql = new StringBuilder();
    	StringBuilder where = new StringBuilder();
    	
    	// remove() also takes the seq entry out of the caller's map, so the caller no longer sees
    	// it there after this call.
    	String seq = m.remove(MCareDBConstants.HEALTH.SEQ.getColumnName());
		if(StringUtil.isBlank(seq)){//삭제시 seq 필수
			LogUtil.debug(getClass() , "SEQ없음. map = " + m);
			throw new Exception("mf_error_data");
		}
		
		where.append(MCareDBConstants.HEALTH.SEQ.getColumnName()).append("=?");
    	
    	sql.append("DELETE FROM ").append(MCareDBConstants.HEALTH.TB_NAME.getColumnName()).append(" ")
    	   .append("WHERE ").append(where.toString());
    	
    	// The seq is bound as a parameter, not written into the SQL text.
    	con.execSQL(sql.toString(), new Object[]{seq});
    	
    	return true;
    }//deleteHealth
	
	/**
	 * Runs three queries in a fixed order, one per record kind, each newest first by registration
	 * date. It returns one JSON object holding three arrays under the keys bloodPressureListAdd,
	 * bloodSugarListAdd and weightListAdd.
	 */
	public JSONObject healthDbCheck(Map<String, String> m, SQLiteDatabase con) throws Exception{
    	if(m == null) throw new Exception("mf_error_data");  // 데이터 없음
    	
    	Cursor cursor = null;
    	JSONArray select_result = null;
    	StringBuilder sql = new StringBuilder();
    	String selectKey = "";
    	JSONObject result = new JSONObject();
    	
    	// Loop index 0, 1 and 2 each pick one WHERE clause and its result key, so the three
    	// filters and their keys must stay paired.
    	for(int i = 0; i < 3; i++) {
    		// A new builder each pass keeps the previous pass's SQL from being carried over.
    		sql = new StringBuilder();
    		sql.append("SELECT * FROM ").append(MCareDBConstants.HEALTH.TB_NAME.getColumnName());
    		
    		if (i == 0) {
        		sql.append(" WHERE press_min_value IS NOT NULL ");
        		sql.append("   AND press_max_value IS NOT NULL ");
        		selectKey = "bloodPressureListAdd";
        	} else if (i == 1) {
        		sql.append(" WHERE fasting_sugar_value IS NOT NULL ");
        		sql.append("   AND post_sugar_value IS NOT NULL ");
        		selectKey = "bloodSugarListAdd";
        	} else if (i == 2) {
        		sql.append(" WHERE height_value IS NOT NULL AND height_value > 0 ");
        		sql.append("   AND weight_value IS NOT NULL AND weight_value > 0");
        		selectKey = "weightListAdd";
        	}
    		
    		sql.append(" ORDER BY ").append(MCareDBConstants.HEALTH.REG_DT.getColumnName())
    		   .append(" ").append("DESC");
    		
    		cursor = con.rawQuery(sql.toString(), null);
    		select_result = mCareDBUtil.convert(MCareDBConstants.HEALTH.class, cursor);
    		result.put(selectKey, select_result);
    		
    		// Closing inside the loop frees each cursor before the next query reuses the variable.
    		cursor.close();
    	}
    	
    	return result;
    }
	
	/**
	 * Builds INSERT INTO table(col, ...) VALUES (?, ...) from the map entries that name a known
	 * column and have a non-blank value. For example, {weight_value: "70", foo: "x", height_value:
	 * ""} becomes INSERT INTO table(weight_value) VALUES (?) with the argument "70".
	 */
	public boolean insertHealth(Map<String, String> m, SQLiteDatabase con) throws Exception {
		if(m==null || m.isEmpty()) throw new Exception("mf_error_insert_no_data"); // 등록 정보 없음
		
		StringBuilder sql = new StringBuilder();
		StringBuilder values = new StringBuilder();
		List<Object> bindArgs = new ArrayList<>();
		int colCount = 0; // 한컬럼이라도 만족 할경우 insert 가능
		sql.append("INSERT INTO ").append(MCareDBConstants.HEALTH.TB_NAME.getColumnName())
		   .append("(");
		
		// Column names, placeholders and bind arguments are appended in the same pass, so they
		// stay aligned in the map's key order.
		for(String col : m.keySet()){
			LogUtil.debug(this.getClass() , "key = " + col);
			// Only keys that HEALTH recognises reach the SQL text. Any other key is skipped here,
			// so it never becomes a column name.
			MCareDBConstants.HEALTH healthColumn = MCareDBConstants.HEALTH.getColumnName(col);
			if(healthColumn==null){
				LogUtil.debug(getClass() , "무시되는 컬럼 : " + col);
				continue;
			}
			if(StringUtil.isBlank(m.get(col))){//정상적으로 등록 여부. 등록하지 않는 파라메터 검증용
				LogUtil.debug(getClass() , "무시되는 컬럼 : " + col);
				continue;// 특정 등록 비허용. 등록이 들어오지 않음
			}
			
			//value 확인 완료. 정상등록 
			
			if(colCount>0){
				sql.append(", ");
				values.append(", ");
			}
			++colCount;
			
			sql.append(col);//column name
			values.append("?");
			bindArgs.add(m.get(col));
		}//for
		// This throws if every entry was skipped, because an empty column list would leave an
		// INSERT with no columns.
		if(colCount == 0) throw new Exception("mf_error_insert_no_data"); // 등록할 컬럼 없음
		
		sql.append(") VALUES (");
		sql.append(values);
		sql.append(")");
		
		LogUtil.debug(getClass() , sql.toString());

		try{
			con.execSQL(sql.toString(), bindArgs.toArray());
		}catch(SQLException e){
			LogUtil.errorWithThrowable(this.getClass(), "sql : " + sql.toString(), e);
			throw e;
		}
		
		return true;
	}//insertHealth
	
	/** 선택. */
    public JSONArray selectHealth(Map<String, String> m, SQLiteDatabase con) throws Exception{
    	StringBuilder sql = new StringBuilder();
    	sql.append("SELECT * FROM ").append(MCareDBConstants.HEALTH.TB_NAME.getColumnName());
    	
    	List<String> args = new ArrayList<>();
    	
    	if(m != null && m.isEmpty() == false){
    		
    		String startDt = m.get("startDt");
        	String endDt = m.get("endDt");
        	String seq = m.get(MCareDBConstants.HEALTH.SEQ.getColumnName());
        	boolean hasCondition = false;
    		
    		//기간 조건
    		if(!StringUtil.isBlank(startDt)){
    			// SQLite's date() keeps only the day part, so the bound value "<startDt> 00:00:00"
    			// becomes just the start day. The raw registration value is then compared with
    			// that day.
    			startDt += " 00:00:00";
    			
                sql.append(" WHERE ").append(MCareDBConstants.HEALTH.REG_DT.getColumnName());
                sql.append(" >= ");
                sql.append("date(?) ");
                args.add(startDt);
                hasCondition = true;
    		}
	    	
	    	//조회 기간 종료일
	    	if(!StringUtil.isBlank(endDt)){
	    		// For the end bound, both sides go through date(), so any time on the end day
	    		// still matches.
	    		endDt += " 23:59:59";
	    		
	    		// hasCondition tracks whether WHERE has been written yet, so each later condition
	    		// is joined with AND instead.
	    		sql.append(hasCondition ? " AND " : " WHERE ");
                sql.append("date(");
                sql.append(MCareDBConstants.HEALTH.REG_DT.getColumnName());
                sql.append(") ");
                sql.append(" <= ");
                sql.append("date(?) ");
                args.add(endDt);
                hasCondition = true;
	    	}

	    	//seq 파라메터가 있을 경우
	    	if(!StringUtil.isBlank(seq)){
	    		sql.append(hasCondition ? " AND " : " WHERE ");
	    		
	    		sql.append(MCareDBConstants.HEALTH.SEQ.getColumnName()).append("=?");
	    		args.add(seq);
	    	}
    	}
    	
    	// sortOrder can only be ASC or DESC. Any other input, such as "desc " with a trailing
    	// space or "random", falls back to ASC, so the text from the map is never put into the
    	// SQL.
    	String sortOrder = "ASC";
    	if(m != null && !StringUtil.isBlank(m.get("sortOrder"))){
    		sortOrder = m.get("sortOrder").toUpperCase();
    		if(sortOrder.equals("DESC")==false){
    			sortOrder = "ASC";
    		}
    	}
    	
    	sql.append(" ORDER BY ").append(MCareDBConstants.HEALTH.REG_DT.getColumnName())
    	   .append(" ").append(sortOrder);

    	LogUtil.debug(getClass(), "sql : " + sql.toString());
    	// Arguments were added in the same order as their placeholders: start, end, then seq.
    	Cursor cursor = con.rawQuery(sql.toString(), args.toArray(new String[0]));
    	
    	JSONArray result = mCareDBUtil.convert(MCareDBConstants.HEALTH.class, cursor);
    	cursor.close();
    	LogUtil.debug(getClass(), "result : " + result);
    	return result;
    }//selectHealth
    
    
    /** 선택. */
    public JSONArray selectHealthNote(Map<String, String> m, SQLiteDatabase con) throws Exception{
    	StringBuilder sql = new StringBuilder();
    	sql.append("SELECT * FROM ").append(MCareDBConstants.HEALTH.TB_NAME.getColumnName());
    	
    	List<String> args = new ArrayList<>();
    	
    	if(m != null && m.isEmpty() == false){
    		
    		String startDt = m.get("startDt");
        	String endDt = m.get("endDt");
        	String seq = m.get(MCareDBConstants.HEALTH.SEQ.getColumnName());
        	boolean hasCondition = false;
    		
    		//기간 조건
    		if(!StringUtil.isBlank(startDt)){
    			
                sql.append(" WHERE ").append(MCareDBConstants.HEALTH.REG_DT.getColumnName());
                sql.append(" >= ");
                sql.append("date(?) ");
                args.add(startDt);
                hasCondition = true;
    		}
	    	
	    	//조회 기간 종료일
	    	if(!StringUtil.isBlank(endDt)){
	    		
	    		sql.append(hasCondition ? " AND " : " WHERE ");
                sql.append("date(");
                sql.append(MCareDBConstants.HEALTH.REG_DT.getColumnName());
                sql.append(") ");
                sql.append(" <= ");
                sql.append("date(?) ");
                args.add(endDt);
                hasCondition = true;
	    	}

	    	//seq 파라메터가 있을 경우
	    	if(!StringUtil.isBlank(seq)){
	    		sql.append(hasCondition ? " AND " : " WHERE ");
	    		
	    		sql.append(MCareDBConstants.HEALTH.SEQ.getColumnName()).append("=?");
	    		args.add(seq);
	    	}
    	}
    	
    	String sortOrder = "ASC";
    	if(m != null && !StringUtil.isBlank(m.get("sortOrder"))){
    		sortOrder = m.get("sortOrder").toUpperCase();
    		if(sortOrder.equals("DESC")==false){
    			sortOrder = "ASC";
    		}
    	}
    	
    	sql.append(" ORDER BY ").append(MCareDBConstants.HEALTH.REG_DT.getColumnName())
    	   .append(" ").append(sortOrder);

    	LogUtil.debug(getClass(), "sql : " + sql.toString());
    	Cursor cursor = con.rawQuery(sql.toString(), args.toArray(new String[0]));
    	
    	JSONArray result = mCareDBUtil.convert(MCareDBConstants.HEALTH.class, cursor);
    	cursor.close();
    	LogUtil.debug(getClass(), "result : " + result);
    	return result;
    }//selectHealthNote
    
    /** 선택. */
    public JSONArray selectHealthTopRow(Map<String, String> m, SQLiteDatabase con) throws Exception{
    	StringBuilder sql = new StringBuilder();
    	
    	sql.append("SELECT ");
    	sql.append("   press_min_value ");
    	sql.append("   ,press_max_value ");
    	sql.append("FROM tb_health ");
    	sql.append("WHERE press_min_value IS NOT NULL ");
    	sql.append("   AND press_max_value IS NOT NULL ");
    	sql.append("ORDER BY health_seq DESC LIMIT 1 ");
    	
    	Cursor cursor = con.rawQuery(sql.toString(), null);
    	
    	JSONObject result = new JSONObject();
    	
    	// When a row exists, jsonConvert writes its columns into the shared result object. When
    	// none exists, the same keys are filled with empty strings, so the object always carries
    	// every key.
    	if (cursor.getCount() > 0) {
    		mCareDBUtil.jsonConvert(cursor, result);
    	} else {
    		result.put(MCareDBConstants.HEALTH.PRESS_MIN_VALUE.getParamName(), "");
    		result.put(MCareDBConstants.HEALTH.PRESS_MAX_VALUE.getParamName(), "");
    	}
    	cursor.close();
    	
    	// The builder is cleared and reused for the next query, and each cursor is closed before
    	// the variable is reassigned.
    	sql.setLength(0);
    	sql.append("SELECT ");
    	sql.append("   fasting_sugar_value ");
    	sql.append("   ,post_sugar_value ");
    	sql.append("FROM tb_health ");
    	sql.append("WHERE fasting_sugar_value IS NOT NULL ");
    	sql.append("   AND post_sugar_value IS NOT NULL ");
    	sql.append("ORDER BY health_seq DESC LIMIT 1 ");
    	
    	cursor = con.rawQuery(sql.toString(), null);

    	if (cursor.getCount() > 0) {
    		mCareDBUtil.jsonConvert(cursor, result);
    	} else {
    		result.put(MCareDBConstants.HEALTH.FAST_SUGAR_VALUE.getParamName(), "");
    		result.put(MCareDBConstants.HEALTH.POST_SUGAR_VALUE.getParamName(), "");
    	}
    	cursor.close();
    	
    	sql.setLength(0);
    	sql.append("SELECT ");
    	sql.append("   height_value ");
    	sql.append("   ,weight_value ");
    	sql.append("   ,bmi_value ");
    	sql.append("FROM tb_health ");
    	// This filter only requires non-null height and weight, so rows with zero values can
    	// qualify here, unlike in healthDbCheck.
    	sql.append("WHERE height_value IS NOT NULL ");
    	sql.append("   AND weight_value IS NOT NULL ");
    	sql.append("ORDER BY health_seq DESC LIMIT 1 ");
    	
    	cursor = con.rawQuery(sql.toString(), null);

    	if (cursor.getCount() > 0) {
    		mCareDBUtil.jsonConvert(cursor, result);
    	} else {
    		result.put(MCareDBConstants.HEALTH.HEIGHT_VALUE.getParamName(), "");
    		result.put(MCareDBConstants.HEALTH.WEIGHT_VALUE.getParamName(), "");
    		result.put(MCareDBConstants.HEALTH.BMI_VALUE.getParamName(), "");
    	}
    	cursor.close();
    	
    	sql.setLength(0);
    	
    	JSONArray array = new JSONArray();
    	array.put(result);
    	LogUtil.info(getClass(), "result: " + array);
    	
    	return array;
    }//selectHealthTopRow
    
    
    /**
     * Builds UPDATE table SET col=?, ... WHERE seq=? from the known, non-blank map entries. For
     * example, {seq: "5", weight_value: "70", bmi_value: ""} updates only weight_value, with the
     * arguments ["70", "5"].
     */
    public boolean updateHealth(Map<String, String> m, SQLiteDatabase con) throws Exception{
    	if(m == null) throw new Exception("mf_error_data");  // 데이터 없음
    	
    	StringBuilder where = new StringBuilder();
    	StringBuilder sql = new StringBuilder();
    	
    	// Removing seq before the loop keeps it out of the SET list, so it is used only in the
    	// WHERE clause.
    	String seq = m.remove(MCareDBConstants.HEALTH.SEQ.getColumnName());
    	if(StringUtil.isBlank(seq)){//수정시 seq 필수
			LogUtil.debug(getClass() , "SEQ없음. map = " + m);
			throw new Exception("mf_error_data");
    	}
    	where.append(MCareDBConstants.HEALTH.SEQ.getColumnName()).append("=?");
    	
    	sql.append("UPDATE ").append(MCareDBConstants.HEALTH.TB_NAME.getColumnName()).append(" ")
    	   .append("SET  ");
    	
    	List<Object> bindArgs = new ArrayList<>();
    	int colCount = 0;
    	for(String col : m.keySet()){
    		MCareDBConstants.HEALTH healthColumn = MCareDBConstants.HEALTH.getColumnName(col);
    		if(healthColumn==null){
				LogUtil.debug(getClass() , "무시 : " + col);
				continue;
			}
    		if(StringUtil.isBlank(m.get(col))){//정상적으로 등록 여부. 등록하지 않는 파라메터 검증용
    			LogUtil.debug(getClass() , "값이 없어서 무시 : " + col);
				continue;// 특정 등록 비허용. 등록이 들어오지 않음
			}
    		 
    		if(colCount>0){
				sql.append(", ");
			}
    		++colCount;
    		
    		sql.append(col).append("=?");
    		bindArgs.add(m.get(col));
    	}//for
    	// An update with nothing to set is rejected before any SQL runs.
    	if(colCount == 0) throw new Exception("mf_error_data");  // 수정할 컬럼 없음
    	
    	sql.append(" WHERE ").append(where.toString());
    	// The seq is added last because its placeholder comes after all the SET placeholders.
    	bindArgs.add(seq);
    	con.execSQL(sql.toString(), bindArgs.toArray());
    	
    	return true;
    }//updateHealth

}
