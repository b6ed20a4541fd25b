-- The field configuration here replaces the preset one.
DELETE FROM t_evp_elevouchertype_entry;
-- Two orgs, two periods; invoice field configuration (a few rows of the full preset); vouchers
-- with entries; invoices and bank statements, some pooled with an XBRL file, 306 without one.
INSERT INTO t_org_org (fid, fnumber, fname, funiformsocialcreditcode, ffirmname) VALUES (11, 'A', '甲', '91A', '甲公司'), (12, 'B', '乙', '91B', '乙公司');
INSERT INTO t_bd_period (fid, fnumber, fname, fbegindate, fenddate) VALUES (101, '202401', '2024-01', '2024-01-01', '2024-01-31'), (102, '202402', '2024-02', '2024-02-01', '2024-02-29');
INSERT INTO t_evp_elevouchertype_entry (fentryid, fid, fseq, ffieldname, ffieldnumber, ffieldtype, fgbname, fgbnumber, fissyspreset) VALUES
(9000214, 9000007, 1, '销售方名称', 'nameofseller', '1', '销售方名称', 'NameOfSeller', '1'),
(9000219, 9000007, 2, '开票日期', 'dateofissue', '5', '开票日期', 'DateOfIssue', '1');
INSERT INTO t_evp_voucher (fid, fbillno, fbillid, forgid, fperiodid, fbookdate, fvoucherno, fvdescription, fbooktypeid) VALUES
(201, 'V1', 'V1', 11, 101, '2024-01-15', '记-1', '报销差旅费', 1), (202, 'V2', 'V2', 11, 102, '2024-02-15', '记-2', '付款', 1);
INSERT INTO t_evp_voucher_entry (fentryid, fid, fseq, famountdc, fglaccountname, fdetailaccountname, fbookedamount) VALUES
(2011, 201, 1, '1', '管理费用', '差旅费', 100), (2012, 201, 2, '-1', '银行存款', '工商银行', 100);
INSERT INTO t_evp_invordreceiver (fid, fbillno, fbillid, forgid, fperiodid, fbookdate, fseqno, fvoucherid, fnameofseller, fdateofissue, fisintopool, fxbrlurl) VALUES
(301, 'I1', 'I1', 11, 101, '2024-01-10', '1', 'V1', '丙公司', '2024-01-09', '0', NULL),
(302, 'I2', 'I2', 11, 101, '2024-01-11', '2', 'V1', '丙公司', '2024-01-09', '1', '/x/2.xml'),
(303, 'I3', 'I3', 11, 101, '2024-01-12', '3', 'V1', '丙公司', '2024-01-09', '1', '/x/3.xml'),
(304, 'I4', 'I4', 11, 102, '2024-02-12', '4', 'V2', '丙公司', '2024-02-09', '1', '/x/4.xml'),
(305, 'I5', 'I5', 12, 101, '2024-01-12', '5', NULL, '丙公司', '2024-01-09', '1', '/x/5.xml'),
(306, 'I6', 'I6', 12, 102, '2024-02-12', '6', NULL, '丙公司', '2024-02-09', '1', NULL);
INSERT INTO t_evp_bkrs (fid, fbillno, fbillid, forgid, fbookdate, frecondate, fisintopool, fxbrlurl) VALUES
(401, 'B1', 'B1', 11, '2024-01-05', '2024-01-05', '1', '/x/b1.xml'),
(402, 'B2', 'B2', 11, '2024-01-31', '2024-01-31', '1', '/x/b2.xml'),
(403, 'B3', 'B3', 11, '2024-02-01', '2024-02-01', '1', '/x/b3.xml'),
(404, 'B4', 'B4', 11, '2024-02-02', '2024-02-02', '0', NULL);
