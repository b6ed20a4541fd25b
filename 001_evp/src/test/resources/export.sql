-- Two orgs with a main book, two monthly periods; pooled vouchers, invoices (PDF), electronic
-- invoices (OFD) with their XBRL files and attachment rows, a bank receipt without one; bank
-- statements in two months, one on a month's last day. Files: /evp/<name> under the file folder.
INSERT INTO t_org_org (fid, fnumber, fname, funiformsocialcreditcode) VALUES (11, 'A', '甲', '91A'), (12, 'B', '乙', NULL);
INSERT INTO t_bd_accountbookstype (fid, fnumber, fname, faccounttype) VALUES (1, '01', '主账簿', '1');
INSERT INTO t_bd_periodtype (fid, fnumber, fname) VALUES (1, '01', '自然月');
INSERT INTO t_bd_period (fid, fnumber, fname, fperiodtypeid, fbegindate, fenddate) VALUES
(101, '202611', '2026-11', 1, '2026-11-01', '2026-11-30'), (102, '202612', '2026-12', 1, '2026-12-01', '2026-12-31');
INSERT INTO t_gl_accountbook (fid, fnumber, forgid, fbookstypeid, fperiodtypeid, fenable) VALUES (1, 'A01', 11, 1, 1, '1'), (2, 'B01', 12, 1, 1, '1');
INSERT INTO t_evp_voucher (fid, fbillno, fbillid, forgid, fperiodid, fbooktypeid, fbookdate, fisintopool) VALUES
(201, 'V1', 'V1', 11, 101, 1, '2026-11-10', '1'), (202, 'V2', 'V2', 11, 102, 1, '2026-12-10', '1'), (203, 'V3', 'V3', 12, 101, 1, '2026-11-10', '1');
INSERT INTO t_evp_invordreceiver (fid, fbillno, fbillid, forgid, fperiodid, fbookdate, fvoucherid, fisintopool, fxbrlurl, ffileurl_tag) VALUES
(301, 'I1', 'I1', 11, 101, '2026-11-10', 'V1', '1', '/evp/i1.xml', '/evp/i1.pdf'),
(302, 'I2', 'I2', 11, 102, '2026-12-10', 'V2', '1', '/evp/i2.xml', NULL),
(303, 'I3', 'I3', 12, 101, '2026-11-10', 'V3', '1', '/evp/i3.xml', NULL);
INSERT INTO t_evp_efi (fid, fbillno, fbillid, forgid, fperiodid, fbookdate, fvoucherid, fisintopool, fxbrlurl, ffileurl_tag) VALUES
(501, 'E1', 'E1', 11, 101, '2026-11-10', 'V1', '1', '/evp/e1.xml', '/evp/e1.ofd');
INSERT INTO t_evp_bkerreceiver (fid, fbillno, fbillid, forgid, fperiodid, fbookdate, fvoucherid, fisintopool) VALUES (601, 'K1', 'K1', 11, 101, '2026-11-10', 'V1', '1');
INSERT INTO t_evp_bkrs (fid, fbillno, fbillid, forgid, fbookdate, frecondate, fisintopool, fxbrlurl) VALUES
(401, 'B1', 'B1', 11, '2026-11-05', '2026-11-05', '1', '/evp/b1.xml'), (402, 'B2', 'B2', 11, '2026-11-30', '2026-11-30', '1', '/evp/b2.xml'),
(403, 'B3', 'B3', 11, '2026-12-01', '2026-12-01', '1', '/evp/b3.xml'), (404, 'B4', 'B4', 12, '2026-12-31', '2026-12-31', '1', '/evp/b4.xml');
INSERT INTO t_bas_attachment (fid, ffileid, fattachmentname, fbilltype) VALUES
(1, '/evp/i1.xml', 'inv_ord_receiver_20261110_1_V1.xml', 'evp_invordreceiver'), (2, '/evp/i1.pdf', 'i1.pdf', 'evp_invordreceiver'),
(3, '/evp/i2.xml', 'inv_ord_receiver_20261210_2_V2.xml', 'evp_invordreceiver'), (4, '/evp/i3.xml', 'inv_ord_receiver_20261110_3_V3.xml', 'evp_invordreceiver'),
(5, '/evp/e1.xml', 'efi_20261110_1_V1.xml', 'evp_efi'), (6, '/evp/e1.ofd', 'e1.ofd', 'evp_efi'),
(7, '/evp/b1.xml', 'bkrs_receiver_20261105_1.xml', 'evp_bkrs'), (8, '/evp/b2.xml', 'bkrs_receiver_20261130_2.xml', 'evp_bkrs'),
(9, '/evp/b3.xml', 'bkrs_receiver_20261201_3.xml', 'evp_bkrs'), (10, '/evp/b4.xml', 'bkrs_receiver_20261231_4.xml', 'evp_bkrs');
