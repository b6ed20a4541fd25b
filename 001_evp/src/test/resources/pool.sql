-- The field configuration here replaces the preset one.
DELETE FROM t_evp_elevouchertype_entry;
-- Pool test data: org 1 with a credit code, org 2 without; one book each; periods of Jan-Feb 2024
-- and the current month; vouchers, invoices and a bank statement linked to them; logs.
INSERT INTO t_sec_user (fid, fnumber, fname) VALUES (1, 'admin', '管理员');
INSERT INTO t_org_org (fid, fnumber, fname, funiformsocialcreditcode, ffirmname) VALUES (1, 'O1', '华东公司', '91310000MA1FL0001X', '华东有限公司'), (2, 'O2', '华南公司', NULL, '华南有限公司');
INSERT INTO t_bd_accountbookstype (fid, fnumber, fname, faccounttype) VALUES (101, 'BT1', '主账簿', '1');
INSERT INTO t_bd_periodtype (fid, fnumber, fname) VALUES (201, 'PT1', '自然月');
INSERT INTO t_bd_period (fid, fnumber, fname, fperiodtypeid, fperiodyear, fperiodnumber, fbegindate, fenddate, fisadjustperiod) VALUES
(301, '202401', '2024年1期', 201, 2024, 1, '2024-01-01', '2024-01-31', '0'), (302, '202402', '2024年2期', 201, 2024, 2, '2024-02-01', '2024-02-29', '0'),
(303, FORMATDATETIME(CURRENT_DATE, 'yyyyMM'), '本期', 201, YEAR(CURRENT_DATE), MONTH(CURRENT_DATE), DATE_TRUNC('MONTH', CURRENT_DATE), DATEADD('DAY', -1, DATEADD('MONTH', 1, DATE_TRUNC('MONTH', CURRENT_DATE))), '0');
INSERT INTO t_gl_accountbook (fid, fnumber, fname, forgid, fbookstypeid, fperiodtypeid, fstartperiodid, fcurperiodid, fenable) VALUES (401, 'B1', '华东主账簿', 1, 101, 201, 301, 303, '1'), (402, 'B2', '华南主账簿', 2, 101, 201, 301, 303, '1');
INSERT INTO t_evp_voucher (fid, fbillno, fbillid, forgid, fbooktypeid, fperiodtypeid, fperiodid, fbookdate, fvoucherno, fvdescription, fishandle, fisintopool, fisdelete, fisarchive) VALUES
(1001, 'V-1', 'V1', 1, 101, 201, 301, '2024-01-15', '记-001', '报销差旅费', '1', '0', '0', '0'),
(1002, 'V-2', 'V2', 1, 101, 201, 301, '2024-01-20', '记-002', '收款', '2', '0', '0', '0'),
(1003, 'V-3', 'V3', 2, 101, 201, 301, '2024-01-25', '记-003', '付款', '1', '0', '0', '0'),
(1004, 'V-4', 'V4', 1, 101, 201, 301, '2024-01-26', '记-004', '作废', '1', '0', '1', '0');
INSERT INTO t_evp_voucher_entry (fentryid, fid, fseq, famountdc, fglaccountname, fdetailaccountname, fbookedamount) VALUES
(1101, 1001, 1, '1', '管理费用', '差旅费', 106.00), (1102, 1001, 2, '-1', '银行存款', '工商银行', 106.00);
INSERT INTO t_evp_invordreceiver (fid, fbillno, fbillid, faccountingentityname, forgid, fperiodid, fbookdate, fvoucherid, fvoucherno, funiquecode, fnameofseller, ftotaltaxamount, fdirectbilltype, fdirectbillid, fdirectbillno, fishandle, fisintopool, fisdelete, fisarchive, farchivebatchcode) VALUES
(2001, 'INV1', 'INV1', '华东有限公司', 1, 301, '2024-01-15', 'V1', '记-001', 'U1', '某酒店', 6.00, 'evp_bkrs', 3001, NULL, '0', '1', '0', '1', 'B1'),
(2002, 'INV2', 'INV2', '华东有限公司', 1, 301, '2024-01-15', 'V1', '记-001', 'U2', '某航空', 0, 'evp_bkrs', 0, 'BK-1', '1', '0', '0', '0', NULL),
(2003, 'INV3', 'INV3', NULL, 1, 301, '2024-01-16', NULL, NULL, 'U3', '某饭店', 0, NULL, 0, NULL, '1', '0', '0', '0', NULL);
INSERT INTO t_evp_bkrs (fid, fbillno, fbillid, forgid, fperiodid, fbookdate, fvoucherid, fvoucherno, fsettlementaccount, freconyear, freconmonth, fishandle, fisintopool, fisdelete, fisarchive) VALUES
(3001, 'BK-1', 'BK1', 1, 301, '2024-01-31', 'V2', '记-002', '6222000011112222', '2024', '1', '1', '1', '0', '0');
INSERT INTO t_evp_elevouchertype_entry (fentryid, fid, fseq, ffieldname, ffieldnumber, ffieldtype, fgbname, fgbnumber, fisvisible, fisvisibleorigin, fisvisibleevp, fissyspreset) VALUES
(9000101, 9000001, 1, '凭证号', 'voucherno', '1', '会计凭证编号', 'NumberOfAccountingDocuments', '1', '1', '1', '1'),
(9000104, 9000001, 2, '摘要', 'vdescription', '1', '会计凭证摘要', 'SummaryOfAccountingDocuments', '1', '1', '1', '1'),
(9000211, 9000007, 1, '会计主体名称', 'accountingentityname', '1', '会计主体名称', 'NameOfAccountingEntity', '1', '1', '1', '1'),
(9000213, 9000007, 2, '发票唯一码', 'uniquecode', '1', '发票唯一码', 'UniqueCodeOfInvoice', '1', '1', '1', '1'),
(9000214, 9000007, 3, '销售方名称', 'nameofseller', '1', '销售方名称', 'NameOfSeller', '1', '1', '1', '1'),
(9000217, 9000007, 4, '税额', 'totaltaxamount', '2', '应缴税费合计', 'TotalTaxAmount', '1', '1', '1', '1');
INSERT INTO t_evp_oridata_log (fid, fbilltype, fbillid, fbillno, fopname, fopdate, fstatus) VALUES (5001, 'evp_invordreceiver', 'INV1', 'INV1', '接收', '2024-01-15 10:00:00', '1');
INSERT INTO t_evp_pulldata_log (fid, fbilltype, fopuserid, fopdate, fallcount, fsuccesscnt, fstatus) VALUES (6001, 'evp_voucher', 1, '2024-02-01 09:00:00', 2, 2, '1'), (6002, 'evp_bkrs', 1, '2024-02-02 09:00:00', 1, 1, '1');
INSERT INTO t_evp_pulldata_logdetail (fid, flogid, fbilltype, forgid, fperiodid, fallcount, fstatus) VALUES (7001, 6001, 'evp_voucher', 1, 301, 2, '1'), (7002, 6002, 'evp_bkrs', 1, NULL, 1, '1'), (7003, 6002, 'evp_bkrs', 2, NULL, 0, '1');
