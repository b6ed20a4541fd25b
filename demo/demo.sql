-- Demo data for the console (README "Start"): two orgs, one user, a book per org, periods around 2026-12,
-- pool records of three types (the voucher pooled), an export task, an archive log.
INSERT INTO t_sec_user (fid, fnumber, fname) VALUES (1, 'admin', '管理员');
INSERT INTO t_org_org (fid, fnumber, fname, funiformsocialcreditcode) VALUES
(1, 'HQ', '总部', '91110000MA00000001'), (2, 'SH', '上海公司', '91310000MA00000002');
INSERT INTO t_bd_currency (fid, fnumber, fname) VALUES (1, 'CNY', '人民币');
INSERT INTO t_bd_accountbookstype (fid, fnumber, fname, faccounttype) VALUES (1, '01', '主账簿', '1');
INSERT INTO t_bd_periodtype (fid, fnumber, fname) VALUES (1, 'NP', '自然年期间');
INSERT INTO t_bd_period (fid, fnumber, fname, fperiodtypeid, fperiodyear, fperiodnumber, fbegindate, fenddate, fisadjustperiod) VALUES
(202610, '202610', '2026年第10期', 1, 2026, 10, '2026-10-01', '2026-10-31', '0'),
(202611, '202611', '2026年第11期', 1, 2026, 11, '2026-11-01', '2026-11-30', '0'),
(202612, '202612', '2026年第12期', 1, 2026, 12, '2026-12-01', '2026-12-31', '0'),
(202701, '202701', '2027年第1期', 1, 2027, 1, '2027-01-01', '2027-01-31', '0');
INSERT INTO t_gl_accountbook (fid, fnumber, fname, forgid, fbookstypeid, fperiodtypeid, fstartperiodid, fcurperiodid, fenable) VALUES
(11, 'HQ-01', '总部主账簿', 1, 1, 1, 202610, 202612, '1'),
(12, 'SH-01', '上海公司主账簿', 2, 1, 1, 202610, 202612, '1');
INSERT INTO t_evp_voucher (fid, fbillno, fbillid, fbilltype, forgid, fperiodid, fbookdate, fcurrencyid, faccountingentityname,
  fsocialcreditcode, fvoucherid, fvoucherno, fishandle, fisintopool, fintopooldate, fisarchive, fisdelete, fcreatorid, fbooktypeid, fperiodtypeid, fvdescription)
VALUES (101, 'V-202612-001', 'V-202612-001', 'evp_voucher', 1, 202612, '2026-12-05', 1, '总部', '91110000MA00000001',
  'V-202612-001', '记-001', '1', '1', '2026-12-06 10:00:00', '0', '0', 1, 1, 1, '支付房租');
INSERT INTO t_evp_voucher_entry (fentryid, fid, fseq, famountdc, fglaccountname, fbookedamount) VALUES
(1011, 101, 1, '1', '管理费用', 5000), (1012, 101, 2, '-1', '银行存款', 5000);
INSERT INTO t_evp_bkrs (fid, fbillno, fbillid, fbilltype, forgid, fperiodid, fbookdate, fcurrencyid, faccountingentityname,
  fsocialcreditcode, fvoucherid, fvoucherno, fishandle, fisintopool, fisarchive, fisdelete, fcreatorid, fsettlementaccount, faccountname, freconyear, freconmonth)
VALUES (201, 'B-202612-001', 'B-202612-001', 'evp_bkrs', 1, 202612, '2026-12-05', 1, '总部', '91110000MA00000001',
  'V-202612-001', '记-001', '1', '0', '0', '0', 1, '6222000011112222', '总部基本户', '2026', '12');
INSERT INTO t_evp_efi (fid, fbillno, fbillid, fbilltype, forgid, fperiodid, fbookdate, fcurrencyid, faccountingentityname,
  fsocialcreditcode, fishandle, fisintopool, fisarchive, fisdelete, fcreatorid, finvoicenumber, fbilldate, fpaidamt, ftotalamount)
VALUES (301, 'F-0001', 'F-0001', 'evp_efi', 2, 202612, '2026-12-08', 1, '上海公司', '91310000MA00000002',
  '0', '0', '0', '0', 1, '26310000000000000001', '2026-12-08', 113, 100);
INSERT INTO t_evp_exporttask (fid, fnumber, forgid, fbooktype, fperiodid, fvouchernum, fstatus, fcreatorid, fcreatetime) VALUES
(401, 'EXP-0001', 1, '主账簿', 202611, 0, '1', 1, '2026-12-01 09:00:00');
INSERT INTO t_evp_archivelog (fid, fusername, fopname, fopdesc, fopdate, forgnumber, forgname, farchivedate, fallcount) VALUES
(501, '管理员', '归档', '2026年第11期', '2026-12-01 09:30:00', 'HQ', '总部', '2026-12-01', 0);
