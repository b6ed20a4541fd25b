-- Org 101 in January 2024, one deleted, one of org 102, one in February.
INSERT INTO t_bd_period (fid, fnumber, fbegindate, fenddate) VALUES (501, '202401', '2024-01-01', '2024-01-31');
INSERT INTO t_evp_invordreceiver (fid, forgid, fbookdate, fisintopool, fisdelete) VALUES
(1, 101, '2024-01-31 18:00:00', '1', '0'), (2, 101, '2024-01-01', '0', '0'), (3, 101, '2024-01-02', '0', '1'),
(4, 102, '2024-01-02', '1', '0'), (5, 101, '2024-02-01', '1', '0');
INSERT INTO t_evp_voucher (fid, forgid, fbookdate, fisintopool, fisdelete) VALUES (6, 101, '2024-01-15', '1', '0');
