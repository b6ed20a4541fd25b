-- Stand-in for the host platform: its preset super user.
INSERT INTO t_stub_superuser (fid, fuserid) VALUES (900001, 1);
