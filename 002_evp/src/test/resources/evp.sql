-- The field configuration here replaces the preset one.
DELETE FROM t_evp_elevouchertype_entry;
-- Two orgs with books, periods, accounts, pool records, links and parameters.
INSERT INTO t_org_org (fid, fnumber, fname, funiformsocialcreditcode, ffirmname) VALUES
(101, 'A', 'Org A', 'USCC-A', 'Firm A'), (102, 'B', 'Org B', NULL, NULL);
INSERT INTO t_stub_perm (fid, fuserid, forgid) VALUES (1, 2, 102);
INSERT INTO t_bd_accountbookstype (fid, fnumber, fname, faccounttype) VALUES (301, 'M', 'Main', '1'), (302, 'S', 'Side', '2');
INSERT INTO t_bd_periodtype (fid) VALUES (401);
INSERT INTO t_bd_period (fid, fnumber, fperiodtypeid, fbegindate, fenddate, fisadjustperiod) VALUES
(501, '202401', 401, '2024-01-01', '2024-01-31', '0'), (502, '202413', 401, '2024-01-31', '2024-01-31', '1'),
(503, '202402', 401, '2024-02-01', '2024-02-29', '0');
INSERT INTO t_bd_accounttable (fid, fnumber, fname) VALUES (601, 'T', 'Chart');
INSERT INTO t_gl_accountbook (fid, forgid, fbookstypeid, faccounttableid, fperiodtypeid, fstartperiodid, fcurperiodid) VALUES
(701, 101, 301, 601, 401, 501, 503), (702, 102, 301, 601, 401, 0, 0), (703, 101, 302, 601, 401, 0, 0);
INSERT INTO t_bd_account (fid, fname, fparentid, faccounttableid) VALUES
(801, 'Cash', 0, 601), (802, 'Petty', 801, 601), (803, 'Box', 802, 601), (804, 'Revenue', 0, 601);
INSERT INTO t_bd_currency (fid, fnumber, fname) VALUES (901, 'CNY', 'Yuan');
INSERT INTO t_evp_voucher (fid, fbillid, forgid, fperiodid, fbooktypeid, fvoucherno, fbookdate, fvdescription, fisintopool) VALUES
(1001, '8001', 101, 501, 301, 'JZ-1', '2024-01-15', 'Pay', '1');
INSERT INTO t_evp_voucher_entry (fentryid, fid, fseq, famountdc, fglaccountname, fdetailaccountname, fbookedamount) VALUES
(1011, 1001, 1, '1', 'Cash', 'Petty', 100), (1012, 1001, 2, '-1', 'Revenue', 'Revenue', 100);
INSERT INTO t_evp_invordreceiver (fid, fbillid, fvoucherid, forgid, fperiodid, fcurrencyid, fbookdate, fseqno, fisintopool, fxbrlurl, funiquecode, ftotalamountexcludingtax, ftotaltaxamount, fdateofissue, fisredinvoice, fcontractnumber) VALUES
(2001, 'I1', '8001', 101, 501, 901, '2024-01-15', '1', '1', '/x/i1.xml', 'U1', 10.5, 1.5, '2024-01-10', '1', 'C1'),
(2002, 'I2', '8001', 101, 501, 901, '2024-01-15', '2', '0', NULL, 'U2', 0, 0, NULL, '0', NULL),
(2003, 'I3', '8009', 101, 501, 901, '2024-01-15', '3', '1', '/x/i3.xml', 'U3', 0, 0, NULL, '0', NULL);
INSERT INTO t_evp_bkrs (fid, fbillid, forgid, fcurrencyid, fbookdate, frecondate, fseqno, fisintopool, freconmonth) VALUES
(3001, 'B1', 101, 901, '2024-01-31', '2024-01-20', '7', '1', '1'), (3002, 'B2', 101, 901, '2024-02-29', '2024-02-01', '8', '1', '2');
INSERT INTO t_evp_bkrs_entry (fentryid, fid, fseq, febookdate, fbusinessserialnumber, ftransactionamount) VALUES
(3011, 3001, 1, '2024-01-05', 'S1', 5), (3012, 3001, 2, NULL, 'S2', 6);
INSERT INTO t_evp_elevouchertype_entry (fentryid, fid, fseq, ffieldnumber, ffieldtype, fdisplayprop, fgroupname, fgbname, fgbnumber, fisvisibleorigin, fisvisibleevp, fissyspreset) VALUES
(9000211, 9000007, 1, 'uniquecode', '1', NULL, 'Base', 'g', 'UniqueCodeOfInvoice', '1', '1', '1'),
(9000212, 9000007, 2, 'totalamountexcludingtax', '2', NULL, 'Sum', 'g', 'TotalAmountExcludingTax', '1', '1', '1'),
(9000213, 9000007, 3, 'totaltaxamount', '2', NULL, 'Sum', 'g', 'TotalTaxAmount', '1', '1', '1'),
(9000214, 9000007, 4, 'dateofissue', '5', NULL, 'Base', 'g', 'DateOfIssue', '1', '1', '1'),
(9000215, 9000007, 5, 'isredinvoice', '4', NULL, 'Flags', 'g', 'WhetherInvoiceIsRedInvoice', '1', '1', '1'),
(9000216, 9000007, 6, 'currency', '3', '2', NULL, 'g', 'Currency', '0', '1', '1'),
(9000217, 9000007, 7, 'org', '3', '3', NULL, NULL, NULL, '1', '1', '0'),
(9000219, 9000007, 9, 'contractnumber', '1', NULL, NULL, NULL, NULL, '0', '0', '0'),
(9000127, 9000003, 2, 'reconmonth', '1', NULL, NULL, 'g', 'MonthOfBankReconciliationStatement', '1', '1', '1'),
(9000122, 9000003, 3, 'currency', '3', '2', NULL, 'g', 'Currency', '1', '1', '1');
INSERT INTO t_ai_daptracker (fid, fbilltype, fsourcebillid, fvoucherid) VALUES (1101, 'ap_finapbill', 5001, 7001);
INSERT INTO t_evp_daptracker (fid, fbilltype, fsourcebillid, fvoucherid) VALUES (1102, 'ap_finapbill', 5001, '8001'), (1103, 'ar_bill', 5009, '8001');
INSERT INTO t_stub_billlink (fid, fsourceentity, fsourceid, ftargetentity, ftargetid) VALUES
(1104, 'pm_purorder', 5000, 'ap_finapbill', 5001), (1105, 'ap_finapbill', 5001, 'cas_paybill', 5002);
INSERT INTO t_cas_bankjournal (fid, forgid, fsourcebilltype, fsourcebillid) VALUES (1201, 101, 'gl_voucher', 7001);
INSERT INTO t_stub_param (fid, fapp, forgid, fparamkey, fparamvalue) VALUES
(1301, '3CNTEEJCIO6U', 101, 'archiveclass', 'A1'), (1302, '3CNTEEJCIO6U', 0, 'pulldata', 'C');
