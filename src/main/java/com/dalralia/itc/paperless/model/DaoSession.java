/*
 * Holds one greenDAO access object per table of a database. The constructor clones each DAO's
 * config from the given map, applies the requested identity scope, builds the DAO and registers it
 * under its entity class. Callers then reach a DAO through the getters or through the base
 * session's entity-class lookup. Two DAOs and their entities come from the client SDK package; the
 * other three are in this package.
 */
package com.dalralia.itc.paperless.model;

import com.paperless.clientsdk.bean.DownLoadFileDao;
import com.paperless.clientsdk.bean.UpLoadFileDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * greenDAO session: one DAO for each table that DaoMaster registers.
 */
public class DaoSession extends AbstractDaoSession {
    private final FileDaoDao fileDaoDao;
    private final FileUploadDaoDao fileUploadDaoDao;
    private final SignInfoDaoDao signInfoDaoDao;
    private final DownLoadFileDao downLoadFileDao;
    private final UpLoadFileDao upLoadFileDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Each config is cloned from the map, so this session's identity scope does not change the
        // shared template entry.
        fileDaoDao = new FileDaoDao(config(daoConfigMap, FileDaoDao.class, type), this);
        fileUploadDaoDao = new FileUploadDaoDao(config(daoConfigMap, FileUploadDaoDao.class, type), this);
        signInfoDaoDao = new SignInfoDaoDao(config(daoConfigMap, SignInfoDaoDao.class, type), this);
        downLoadFileDao = new DownLoadFileDao(config(daoConfigMap, DownLoadFileDao.class, type), this);
        upLoadFileDao = new UpLoadFileDao(config(daoConfigMap, UpLoadFileDao.class, type), this);
        // registerDao maps an entity class to its DAO, so the base session's generic insert, load
        // and delete calls find the right table.
        registerDao(FileDao.class, fileDaoDao);
        registerDao(FileUploadDao.class, fileUploadDaoDao);
        registerDao(SignInfoDao.class, signInfoDaoDao);
        registerDao(com.paperless.clientsdk.bean.DownLoadFile.class, downLoadFileDao);
        registerDao(com.paperless.clientsdk.bean.UpLoadFile.class, upLoadFileDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map, Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // map.get gives null for a DAO class the map lacks, and clone would then throw, so the map
        // must hold all five DAO classes.
        DaoConfig config = map.get(daoClass).clone();
        // In greenDAO, a Session scope caches loaded entities by key, while None disables the
        // cache.
        config.initIdentityScope(type);
        return config;
    }

    public FileDaoDao getFileDaoDao() {
        return fileDaoDao;
    }

    public FileUploadDaoDao getFileUploadDaoDao() {
        return fileUploadDaoDao;
    }

    public SignInfoDaoDao getSignInfoDaoDao() {
        return signInfoDaoDao;
    }

    public DownLoadFileDao getDownLoadFileDao() {
        return downLoadFileDao;
    }

    public UpLoadFileDao getUpLoadFileDao() {
        return upLoadFileDao;
    }
}
