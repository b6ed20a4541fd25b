-- The field configuration here replaces the preset one.
DELETE FROM t_evp_elevouchertype_entry;
-- Field rows of the preset voucher type 9000001 (evp_voucher): a preset one and a user one; and a
-- type with a blank number.
INSERT INTO t_evp_elevouchertype_entry (fentryid, fid, fseq, ffieldname, ffieldnumber, ffieldtype, fissyspreset) VALUES
(801, 9000001, 1, '凭证号', 'voucherno', '1', '1'),
(803, 9000001, 2, '摘要', 'vdescription', '1', '0');
INSERT INTO t_evp_elevouchertype (fid, fnumber, fname, fenable) VALUES (8001, '', '空编码', '1');
