-- Task definitions of the extraction task (ids as EvpScheduleEdit names them).
INSERT INTO t_sch_taskdefine (fid, fnumber, fname, fclassname, fappid) VALUES ('3M7CVXQRXT9F', 'evp_extract_voucher', '电子凭证抽取任务', 'kd.fi.evp.business.task.ExtractDataFormTask', 'evp');
INSERT INTO t_sch_taskdefine (fid, fnumber, fname, fclassname, fappid) VALUES ('3M7F/MKGX4A0', 'evp_extract_bkrs', '银行回单抽取任务', 'kd.fi.evp.business.task.ExtractDataFormTask', 'evp');
