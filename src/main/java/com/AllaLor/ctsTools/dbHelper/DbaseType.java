package com.AllaLor.ctsTools.dbHelper;

/// 資料庫類型列舉
public enum DbaseType {
    /**
     * Constant names are used as written, including unkown.
     */
    unkown,
    /// <summary>
    /// ms sql server
    /// </summary>
    mssql,
    /// <summary>
    /// oracle
    /// </summary>
    oracle,
    /// <summary>
    /// sqlite
    /// </summary>
    sqlite,
    /// <summary>
    /// mysql server
    /// </summary>
    mysql,
    /// <summary>
    /// mongo db
    /// </summary>
    mongo
}
