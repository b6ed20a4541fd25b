-- The field configuration here replaces the preset one.
DELETE FROM t_evp_elevouchertype_entry;
-- Home page and pool report: org 101 (user 2 may use it, org 102 not) with a main book and monthly
-- periods (500 last month, 501 this month); records of three types in and out of the pool.
SET @B = CAST(DATE_TRUNC('MONTH', CURRENT_DATE) AS TIMESTAMP);
SET @E = DATEADD('SECOND', -1, DATEADD('MONTH', 1, @B));
INSERT INTO t_org_org (fid, fnumber, fname, funiformsocialcreditcode) VALUES (101, 'O1', '总部', '91110000X'), (102, 'O2', '分部', NULL);
INSERT INTO t_sec_user (fid, fnumber, fname) VALUES (2, 'u2', '张三');
INSERT INTO t_stub_perm (fid, fuserid, forgid) VALUES (1, 2, 101);
INSERT INTO t_bd_accountbookstype (fid, fnumber, fname, faccounttype) VALUES (301, 'ZB', '主账簿', '1');
INSERT INTO t_bd_periodtype (fid, fnumber, fname) VALUES (401, 'M', '月度');
INSERT INTO t_bd_period (fid, fnumber, fname, fperiodtypeid, fbegindate, fenddate) VALUES
(500, 'P0', '上月', 401, DATEADD('MONTH', -1, @B), DATEADD('DAY', -1, @B)), (501, 'P1', '本月', 401, @B, CAST(@E AS DATE));
INSERT INTO t_gl_accountbook (fid, forgid, fbookstypeid, fperiodtypeid, fenable) VALUES (601, 101, 301, 401, '1');
-- Types shown: enabled ones, bank statements first.
UPDATE t_evp_elevouchertype SET fenable = '0' WHERE fdispseq > 3;
UPDATE t_evp_elevouchertype SET fdispseq = 0 WHERE fnumber = 'evp_bkrs';
INSERT INTO t_evp_voucher (fid, forgid, fperiodid, fbookdate, fisintopool) VALUES (1001, 101, 501, @B, '1'), (1002, 101, 501, @E, '0');
INSERT INTO t_evp_bkrs (fid, forgid, fperiodid, fbookdate, fisintopool, fintopooldate) VALUES (3001, 101, 501, @B, '1', @B), (3002, 101, 501, @B, '0', NULL);
-- Bank receipts: 2001, 2002 pooled (2002 later), 2003 out, 2004 deleted, 2005 last month, 2006 other org.
INSERT INTO t_evp_bkerreceiver (fid, fbillid, forgid, fperiodid, fbookdate, fisintopool, fisdelete, fintopooldate, faccountingentityname, fsocialcreditcode, ftransactionamountinfigure, fhasbeenbooked, fxbrlurl, ffileurl_tag) VALUES
(2001, 'b1', 101, 501, @B, '1', '0', @B, '总部', '91110000X', 10.5, '1', '/evp/b1.xbrl', '/evp/b1.ofd'),
(2002, 'b2', 101, 501, @E, '1', '0', @E, '总部', '91110000X', 20, '0', '/evp/b2.xbrl', NULL),
(2003, 'b3', 101, 501, @E, '0', '0', NULL, '总部', NULL, 30, '0', NULL, NULL),
(2004, 'b4', 101, 501, @B, '1', '1', @B, '总部', NULL, 40, '0', NULL, NULL),
(2005, 'b5', 101, 500, DATEADD('SECOND', -1, @B), '1', '0', @B, '总部', NULL, 50, '0', NULL, NULL),
(2006, 'b6', 102, 501, @B, '1', '0', @B, '分部', NULL, 60, '0', NULL, NULL);
UPDATE t_evp_bkerreceiver SET fishandle = '0';
INSERT INTO t_bas_attachment (fid, fattachmentname, finterid, fbilltype, ffileid) VALUES
(7001, 'bkerreceiver_b1.xbrl', '2001', 'evp_bkerreceiver', '/evp/b1.xbrl'), (7002, 'bker_b1.ofd', '2001', 'evp_bkerreceiver', '/evp/b1.ofd'),
(7003, 'bkerreceiver_b2.xbrl', '2002', 'evp_bkerreceiver', '/evp/b2.xbrl');
-- Field configuration of bank receipts: two groups, one of them with a single field; one hidden field.
INSERT INTO t_evp_elevouchertype_entry (fentryid, fid, fseq, ffieldname, ffieldnumber, ffieldtype, fgroupname, fisvisibleorigin, fisvisibleevp) VALUES
(9000105, 9000002, 1, '会计主体名称', 'accountingentityname', '1', '主体', '1', '1'),
(9000106, 9000002, 2, '统一社会信用代码', 'socialcreditcode', '1', '主体', '1', '1'),
(9000108, 9000002, 3, '交易金额（小写）', 'transactionamountinfigure', '2', '金额', '1', '1'),
(9000115, 9000002, 4, '是否已入账', 'hasbeenbooked', '4', NULL, '1', '1'),
(9000109, 9000002, 5, '合同号码', 'contractnumber', '1', NULL, '0', '0');
