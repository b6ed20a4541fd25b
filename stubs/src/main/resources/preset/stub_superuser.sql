INSERT INTO t_stub_superuser (fid, fuserid) VALUES (900001, 1);
