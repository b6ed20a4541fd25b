-- Preset voucher types: one row per pool type (EntryName).
INSERT INTO t_evp_elevouchertype (fid, fnumber, fname, felevchid, fenable, fdispseq) VALUES
(9000001, 'evp_voucher', '电子会计凭证', 'voucher', '1', 1),
(9000002, 'evp_bkerreceiver', '银行回单', 'bker', '1', 2),
(9000003, 'evp_bkrs', '电子回单流水', 'bkrs', '1', 3),
(9000004, 'evp_einvspclreceiver', '全量数电增值税专用发票(基础版)', 'einvspcl', '1', 4),
(9000005, 'evp_einvordreceiver', '全量数电增值税普通发票(基础版)', 'einvord', '1', 5),
(9000006, 'evp_invspclreceiver', '增值税专用发票(基础版)', 'invspcl', '1', 6),
(9000007, 'evp_invordreceiver', '增值税普通发票(基础版)', 'invord', '1', 7),
(9000008, 'evp_invtlfreceiver', '道路通行费发票(基础版)', 'invtlf', '1', 8),
(9000009, 'evp_efi', '电子发票', 'efi', '1', 9),
(9000010, 'evp_atrreceiver', '航空客票行程单', 'atr', '1', 10),
(9000011, 'evp_raireceiver', '铁路车票', 'rai', '1', 11),
(9000012, 'evp_ntrevgpmreceiver', '非税收入通用票据', 'ntrevgpm', '1', 12);
