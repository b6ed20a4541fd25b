-- An org with its book and the period of today; a pooled voucher, a bank statement that points at it, a log row.
INSERT INTO t_sec_user (fid, fnumber, fname) VALUES (1, 'admin', '管理员');
INSERT INTO t_org_org (fid, fnumber, fname, funiformsocialcreditcode) VALUES (1, 'HQ', '总部', '91110000MA00000001');
INSERT INTO t_bd_accountbookstype (fid, fnumber, fname, faccounttype) VALUES (1, '01', '主账簿', '1');
INSERT INTO t_bd_periodtype (fid, fnumber, fname) VALUES (1, 'NP', '自然年期间');
INSERT INTO t_bd_period (fid, fnumber, fname, fperiodtypeid, fbegindate, fenddate, fisadjustperiod) VALUES
(7, 'P7', '本期', 1, DATE_TRUNC('MONTH', CURRENT_DATE), DATEADD('DAY', -1, DATEADD('MONTH', 1, DATE_TRUNC('MONTH', CURRENT_DATE))), '0');
INSERT INTO t_gl_accountbook (fid, fnumber, forgid, fbookstypeid, fperiodtypeid, fcurperiodid, fenable) VALUES (11, 'HQ-01', 1, 1, 1, 7, '1');
INSERT INTO t_evp_voucher (fid, fbillno, fbillid, fbilltype, forgid, fperiodid, fbookdate, fvoucherid, fvoucherno, fishandle,
  fisintopool, fisarchive, fisdelete, fbooktypeid, fperiodtypeid) VALUES
(101, 'V-001', 'V-001', 'evp_voucher', 1, 7, CURRENT_DATE, 'V-001', '记-001', '1', '1', '0', '0', 1, 1);
INSERT INTO t_evp_bkrs (fid, fbillno, fbillid, fbilltype, forgid, fperiodid, fbookdate, fvoucherid, fvoucherno, fishandle,
  fisintopool, fisarchive, fisdelete) VALUES (201, 'B-001', 'B-001', 'evp_bkrs', 1, 7, CURRENT_DATE, 'V-001', '记-001', '1', '0', '0', '0');
INSERT INTO t_evp_oridata_log (fid, fbilltype, fbillid, fbillno, fopname, fstatus) VALUES (601, 'evp_bkrs', 'B-001', 'B-001', '新增', '1');
