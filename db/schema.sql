-- Schema of db_customsms on MariaDB, loaded by db/mariadb.sh into a freshly created database.
-- The server needs lower_case_table_names=1 (the code mixes the case of table names) and
-- sql_mode=NO_BACKSLASH_ESCAPES (values are quoted by doubling ').
-- Tables: the client API's (tbl_operator, tbl_smsendtask, tbl_smreceived, tbl_smresult_MMDD), the
-- server's (the same plus tbl_innerCmd, tbl_cache, tbl_sysconfig, tbl_ForbiddenMobile,
-- tbl_AccessbleMobile, tbl_serviceCtrl, tbl_PerformanceInfo), tbl_role for test.db.DBPoolTest, and
-- the older layout of supportVersion eie (tbl_SMToSend, tbl_SMToMultiSend, tbl_ppmTask, v_eieTask,
-- sp_getsmtosend, sp_getResendsm).

-- operators who may log in through the client API; Password is SecurityTools.digest(password)
CREATE TABLE tbl_operator (
    Operator_ID     INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    Operator_Code   VARCHAR(50) NOT NULL,
    Operator_Name   VARCHAR(100),
    Password        VARCHAR(64) NOT NULL,
    UNIQUE KEY uk_operator_code (Operator_Code)
);

-- send tasks: written by the client API, fetched by the server
CREATE TABLE tbl_smsendtask (
    ID               INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    SubTime          DATETIME(3) NOT NULL,
    OrgAddr          VARCHAR(64),
    DestAddr         TEXT NOT NULL,
    SM_Content       TEXT,
    SendTime         DATETIME(3) NOT NULL,
    NeedStateReport  INT NOT NULL DEFAULT 0,
    ServiceID        VARCHAR(20),
    FeeType          VARCHAR(10) NOT NULL DEFAULT '01',
    FeeCode          VARCHAR(10) NOT NULL DEFAULT '0',
    MsgID            VARCHAR(64),
    TryTimes         INT NOT NULL DEFAULT -1,
    Reserve1         VARCHAR(50),
    Reserve2         VARCHAR(255),
    CreatorID        VARCHAR(20),
    SMType           INT NOT NULL DEFAULT 0,
    MessageID        VARCHAR(64),
    DestAddrType     INT NOT NULL DEFAULT 0,
    TaskName         VARCHAR(100),
    SmSendedNum      INT NOT NULL DEFAULT 0,
    OperationType    VARCHAR(20),
    SuboperationType VARCHAR(20),
    SendType         INT NOT NULL DEFAULT 1,
    TaskStatus       INT NOT NULL DEFAULT 0,
    SendLevel        INT NOT NULL DEFAULT -1,
    SendState        INT NOT NULL DEFAULT 0,
    SuccessID        INT,
    KEY ix_smsendtask_status (TaskStatus, SendLevel, SendTime)
);

-- received (MO) messages: saved by the server, read and marked (Reserve1 = 1) by the client API
CREATE TABLE tbl_SMReceived (
    SM_ID           INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    OrgAddr         VARCHAR(64),
    DestAddr        VARCHAR(64),
    SM_Content      TEXT,
    RecvTime        DATETIME(3),
    Reserve1        INT,
    Reserve2        VARCHAR(255),
    SMType          INT NOT NULL DEFAULT 0,
    MessageID       VARCHAR(64),
    OrgAddrType     INT NOT NULL DEFAULT 0,
    ActionID        INT NOT NULL DEFAULT 0,
    ActionReasonID  INT NOT NULL DEFAULT 0,
    ServiceID       VARCHAR(20),
    ProtocolType    VARCHAR(20),
    KEY ix_smreceived_reserve1 (Reserve1)
);

-- results of sent messages, one table per calendar day (MMDD); SM_ID is the task's ID
CREATE TABLE tbl_smresult_0101 (
    ID              INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    SendType        INT,
    SM_Type         INT,
    SM_ID           INT,
    SubTime         DATETIME(3),
    OrgAddr         VARCHAR(64),
    DestAddr        VARCHAR(64),
    SM_Content      TEXT,
    SendTime        DATETIME(3),
    MsgID           VARCHAR(64),
    Service_ID      VARCHAR(20),
    Fee_UserType    VARCHAR(10),
    Fee_Terminal_ID VARCHAR(32),
    Msg_Fmt         INT,
    FeeType         VARCHAR(10),
    FeeCode         VARCHAR(10),
    Valid_Time      DATETIME(3),
    Sent_Time       DATETIME(3),
    Msg_Status      VARCHAR(10),
    TryTimes        INT,
    Recv_Status     VARCHAR(20),
    Recv_Time       DATETIME(3),
    Reserve1        INT,
    Reserve2        VARCHAR(255),
    TaskName        VARCHAR(100),
    CreatorID       VARCHAR(20),
    MessageID       VARCHAR(64),
    DestAddrType    INT,
    KEY ix_smresult_msgid (MsgID, DestAddr),
    KEY ix_smresult_smid (SM_ID)
);

-- the other 365 day tables, 0102 to 1231 (2000 is a leap year, so 0229 is made too)
DELIMITER //
CREATE PROCEDURE make_smresult_tables()
BEGIN
    DECLARE d DATE DEFAULT '2000-01-02';
    WHILE d < '2001-01-01' DO
        SET @ddl = CONCAT('CREATE TABLE tbl_smresult_', DATE_FORMAT(d, '%m%d'), ' LIKE tbl_smresult_0101');
        PREPARE stmt FROM @ddl;
        EXECUTE stmt;
        DEALLOCATE PREPARE stmt;
        SET d = d + INTERVAL 1 DAY;
    END WHILE;
END//
DELIMITER ;
CALL make_smresult_tables();
DROP PROCEDURE make_smresult_tables;

-- commands to the server from the database (pause/stop a task)
CREATE TABLE tbl_innerCmd (
    cmd_id          INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    cmd_content     VARCHAR(255),
    dest_module     VARCHAR(50),
    insert_time     DATETIME(3) NOT NULL DEFAULT CURRENT_TIMESTAMP(3)
);

-- key/value cache of the SP-code change
CREATE TABLE tbl_cache (
    cache_key       VARCHAR(255) NOT NULL,
    cache_value     TEXT,
    cache_time      DATETIME(3),
    KEY ix_cache_key (cache_key)
);

-- server settings read at run time
CREATE TABLE tbl_sysconfig (
    name            VARCHAR(50) NOT NULL PRIMARY KEY,
    value           VARCHAR(255)
);

-- number black list and white list; a row may hold several numbers separated by ','
CREATE TABLE tbl_ForbiddenMobile (
    forbiddenmobile VARCHAR(2000)
);

CREATE TABLE tbl_AccessbleMobile (
    accessbleMobile VARCHAR(2000)
);

-- the send switch (read when SMSendAbilityCheck > 0)
CREATE TABLE tbl_serviceCtrl (
    communication   VARCHAR(50) NOT NULL,
    flag            INT NOT NULL DEFAULT 0
);

-- performance counters (written when performanceWatchFlag is on)
CREATE TABLE tbl_PerformanceInfo (
    PerfName        VARCHAR(20),
    PerfValue       BIGINT,
    PerfTime        DATETIME(3),
    PerfDesc        VARCHAR(255)
);

-- test.db.DBPoolTest inserts here and deletes every row
CREATE TABLE tbl_role (
    NAME            VARCHAR(50),
    description     VARCHAR(255)
);

-- the older layout (ServiceParameter/supportVersion = eie): single tasks, written by the client
-- API's eie version; multi-send tasks; PPM tasks (DestAddr: a file of "phone content" lines in
-- eiePpmUpFile). TaskStatus: 0 new, 2 while sp_getsmtosend hands the task out, 1 handed out.
-- The server deletes a task from its table once it is sent.
CREATE TABLE tbl_SMToSend (
    SM_ID            INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    SubTime          DATETIME(3) NOT NULL,
    OrgAddr          VARCHAR(64),
    DestAddr         TEXT NOT NULL,
    SM_Content       TEXT,
    SendTime         DATETIME(3) NOT NULL,
    NeedStateReport  INT NOT NULL DEFAULT 0,
    ServiceID        VARCHAR(20),
    FeeType          VARCHAR(10) NOT NULL DEFAULT '01',
    FeeCode          VARCHAR(10) NOT NULL DEFAULT '',
    MsgID            VARCHAR(64),
    TryTimes         INT NOT NULL DEFAULT -1,
    Reserve1         VARCHAR(50),
    Reserve2         VARCHAR(255),
    CreatorID        VARCHAR(20),
    SMType           INT NOT NULL DEFAULT 0,
    MessageID        VARCHAR(64),
    DestAddrType     INT NOT NULL DEFAULT 0,
    TaskStatus       INT NOT NULL DEFAULT 0,
    KEY ix_smtosend_status (TaskStatus, SendTime)
);

CREATE TABLE tbl_SMToMultiSend LIKE tbl_SMToSend;

CREATE TABLE tbl_ppmTask LIKE tbl_SMToSend;
ALTER TABLE tbl_ppmTask CHANGE SM_ID TaskID INT NOT NULL AUTO_INCREMENT;

-- the tasks of the three tables with the columns the server reads: ID, SendType 1 single, 2 multi,
-- 3 PPM, and an OperationType other than SPS (so that SendType 3 is sent as PPM)
CREATE VIEW v_eieTask AS
    SELECT SM_ID AS ID, 'EIE' AS OperationType, 1 AS SendType, NULL AS TaskName, -1 AS SendLevel, t.*
        FROM tbl_SMToSend t
    UNION ALL SELECT SM_ID, 'EIE', 2, NULL, -1, t.* FROM tbl_SMToMultiSend t
    UNION ALL SELECT TaskID, 'EIE', 3, NULL, -1, t.* FROM tbl_ppmTask t;

DELIMITER //
-- hands out the due tasks not handed out before, at most fetchNum of each table
CREATE PROCEDURE sp_getsmtosend(IN fetchNum INT)
BEGIN
    UPDATE tbl_SMToSend SET TaskStatus = 2 WHERE TaskStatus = 0 AND SendTime <= NOW(3)
        ORDER BY SendTime LIMIT fetchNum;
    UPDATE tbl_SMToMultiSend SET TaskStatus = 2 WHERE TaskStatus = 0 AND SendTime <= NOW(3)
        ORDER BY SendTime LIMIT fetchNum;
    UPDATE tbl_ppmTask SET TaskStatus = 2 WHERE TaskStatus = 0 AND SendTime <= NOW(3)
        ORDER BY SendTime LIMIT fetchNum;
    SELECT * FROM v_eieTask WHERE TaskStatus = 2 ORDER BY SendTime;
    UPDATE tbl_SMToSend SET TaskStatus = 1 WHERE TaskStatus = 2;
    UPDATE tbl_SMToMultiSend SET TaskStatus = 1 WHERE TaskStatus = 2;
    UPDATE tbl_ppmTask SET TaskStatus = 1 WHERE TaskStatus = 2;
END//

-- the tasks handed out and not finished, reloaded when the server starts
CREATE PROCEDURE sp_getResendsm()
BEGIN
    SELECT * FROM v_eieTask WHERE TaskStatus = 1 ORDER BY SendTime;
END//
DELIMITER ;

-- seed rows
-- operator admin, password 0 (the client samples' login); Password = lowercase hex MD5 of '0'
INSERT INTO tbl_operator (Operator_ID, Operator_Code, Operator_Name, Password) VALUES (1, 'admin', 'admin', MD5('0'));

-- AccessORForbidden: 0 black list, 1 white list, other values no filtering
-- perf_collect_stime / perf_collect_inerval: start time and interval (s) of performance collection
INSERT INTO tbl_sysconfig (name, value) VALUES ('AccessORForbidden', '2');
INSERT INTO tbl_sysconfig (name, value) VALUES ('perf_collect_stime', '2000-01-01 00:00:00');
INSERT INTO tbl_sysconfig (name, value) VALUES ('perf_collect_inerval', '300');

-- sending is allowed while this row says 1
INSERT INTO tbl_serviceCtrl (communication, flag) VALUES ('smsFlag', 1);
