/*
 * Holds the database name and version and the lineTable schema as constants; LineTableDao takes
 * its table and column names from here. lineNo carries no unique constraint, so the same line can
 * be stored more than once.
 */
package com.drabenia.gps.db;

/**
 * 描述：数据库信息
 * 
 */
public class DataBaseInfo {
	/**
	 * 数据库信息静态类
	 * 
	 */
	public static class DataBase {
		// 数据库名称
		public static final String DB_NAME = "gps.db";
		// 版本号
		public static final int DB_VERSION = 2;
	}

	/**
	 * 线路数据表
	 * 
	 */
	public static class LineTable {
		// 表名称
		public static final String LINE_TABLE = "lineTable";
		// 主键
		public static final String _ID = "_id";
		// 线路号
		public static final String LINE_NO = "lineNo";
		// 线路权限
		public static final String LINE_POPEDOM = "linePopedom";

		// 创建数据库
		public static final String CREATE_LINE_TABLE = "create table if not exists "
				+ LINE_TABLE
				+ "(" + 
				_ID + " integer primary key autoincrement," + 
				LINE_NO + " text," + 
				LINE_POPEDOM + " text);";

		/**
		 * Unlike the create statement, this has no "if exists" clause, so running it when the
		 * table is absent raises an SQL error.
		 */
		public static final String DROP_LINE_TABLE = "drop table " + LINE_TABLE;
	}
}
