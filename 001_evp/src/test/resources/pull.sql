-- Three orgs with a main book (user 2 may work in O1, O2 only), a second book in O1, periods, ledger vouchers on a
-- two-level account table, bank journal lines in two months; plans: P1 enabled, P2 disabled (its schedule has a bare-suffix number, no name).
INSERT INTO t_sec_user (fid, fnumber, fname) VALUES (1, 'admin', '管理员'), (2, 'clerk', '会计');
INSERT INTO t_stub_perm (fid, fuserid, forgid) VALUES (1, 2, 101), (2, 2, 102);
INSERT INTO t_org_org (fid, fnumber, fname, funiformsocialcreditcode) VALUES (101, 'O1', '甲公司', 'CC1'), (102, 'O2', '乙公司', 'CC2'), (103, 'O3', '丙公司', NULL);
INSERT INTO t_bd_accountbookstype (fid, fnumber, fname, faccounttype) VALUES (201, 'BT1', '主账簿', '1'), (202, 'BT2', '副账簿', '2'), (203, 'BT3', '报告账簿', '3');
INSERT INTO t_bd_periodtype (fid, fnumber, fname) VALUES (301, 'PT1', '月度'), (302, 'PT2', '季度');
INSERT INTO t_bd_period (fid, fnumber, fname, fperiodtypeid, fbegindate, fenddate) VALUES (401, '202401', '2024-01', 301, '2024-01-01', '2024-01-31'),
 (402, '202402', '2024-02', 301, '2024-02-01', '2024-02-29'), (403, '202403', '2024-03', 301, '2024-03-01', '2024-03-31'),
 (404, '202404', '2024-04', 301, '2024-04-01', '2024-04-30'), (451, '2024Q1', '2024Q1', 302, '2024-01-01', '2024-03-31');
INSERT INTO t_bd_accounttable (fid, fnumber, fname) VALUES (501, 'AT', '科目表');
INSERT INTO t_bd_account (fid, fnumber, fname, fparentid, faccounttableid) VALUES (601, '1002', '银行存款', 0, 501), (602, '100201', '工行', 601, 501), (603, '6001', '主营业务收入', 0, 501);
INSERT INTO t_gl_accountbook (fid, forgid, fbookstypeid, faccounttableid, fperiodtypeid, fcurperiodid, fenable) VALUES (701, 101, 201, 501, 301, 401, '1'),
 (702, 102, 201, 501, 301, 401, '1'), (703, 101, 202, 501, 301, 401, '1'), (704, 103, 201, 501, 302, 451, '1');
INSERT INTO t_gl_voucher (fid, fbillno, forgid, fbooktypeid, fperiodid, fbookeddate, fdescription) VALUES (801, 'V1', 101, 201, 401, '2024-01-10', '销售'),
 (802, 'V2', 101, 201, 402, '2024-02-05', '收款'), (803, 'V3', 102, 201, 401, '2024-01-20', '销售');
INSERT INTO t_gl_voucherentry (fentryid, fid, fseq, faccountid, fentrydc, fdebitlocal, fcreditlocal) VALUES (811, 801, 1, 602, '1', 100, 0), (812, 801, 2, 603, '-1', 0, 100),
 (821, 802, 1, 602, '1', 50, 0), (831, 803, 1, 602, '1', 30, 0);
INSERT INTO t_bd_accountbanks (fid, fnumber, fname, forgid) VALUES (901, '6222001', '甲基本户', 101), (903, '6222003', '乙基本户', 102);
INSERT INTO t_cas_bankjournal (fid, fbillno, forgid, faccountbankid, fbookdate, fdebitamount, fcreditamount, fbalanceamount) VALUES
 (1001, 'J1', 101, 901, '2024-01-05', 100, 0, 100), (1002, 'J2', 101, 901, '2024-01-20', 0, 40, 60), (1004, 'J4', 101, 901, '2024-02-03', 5, 0, 65),
 (1005, 'J5', 102, 903, '2024-02-10', 7, 0, 7);
INSERT INTO t_sch_job (fid, fname, ftaskclassnameid, fparams, frunbyuserid) VALUES ('J1', 'P1', '3M7CVXQRXT9F', '{"orgs":"O1,O2","booktypenumber":"BT1","periodtypenumber":"PT1","period":"202401-202402"}', 2),
 ('J2', 'P2', '3M7F/MKGX4A0', '{"orgs":"O1","month":"202401-202402"}', 2);
INSERT INTO t_sch_schedule (fid, fnumber, fname, fjobid, fstatus) VALUES ('S1', 'P1_SKDP', 'P1', 'J1', '1'), ('S2', '_SKDP', NULL, 'J2', '0');
INSERT INTO t_evp_schedule (fid, fnumber, fname, frange, fbooktypeid, fperiodtypeid, fperiodrange, fmonthrange, fplanid, fenable) VALUES
 (1201, 'P1', '凭证方案', '1', 201, 301, '202401-202402', NULL, 'S1', '1'), (1202, 'P2', '回单方案', '2', 0, 0, NULL, '202401-202402', 'S2', '0');
INSERT INTO t_evp_schedule_orgs (fpkid, fid, fbasedataid) VALUES (1211, 1201, 101), (1212, 1201, 102), (1221, 1202, 101);
