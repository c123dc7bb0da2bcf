/*
 * Holds the process-wide Project object, created by reflection from the project_class entry in
 * AppCache. getInstance(Context) creates the manager and fixes the class loader; getInstance()
 * returns null before that call. parse() builds the project and getProject() returns it.
 */
package com.common.gamesdk.common.utils_base.parse.project;

import android.content.Context;

import com.common.gamesdk.common.cache.AppCache;
import com.common.gamesdk.common.utils_base.utils.LogUtils;

/**
 * 按配置项 project_class 创建项目对象
 */
public class ProjectManager {
    private static final String TAG = "ProjectManager";
    private static volatile ProjectManager instance;
    private final ClassLoader classLoader;
    private Project project;

    private ProjectManager(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public static ProjectManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ProjectManager.class) {
                if (instance == null) {
                    instance = new ProjectManager(context.getClassLoader());
                }
            }
        }
        return instance;
    }

    public static ProjectManager getInstance() {
        return instance;
    }

    public void parse() {
        String projectClass = (String) AppCache.getInstance().get("project_class");
        try {
            // newInstance runs the Project constructor and with it initProject. On any failure the
            // exception is logged and project keeps its earlier value, which is null if parse
            // never succeeded.
            project = (Project) classLoader.loadClass(projectClass).newInstance();
        } catch (Exception e) {
            LogUtils.e(TAG, "create project " + projectClass + " failed: " + e);
        }
    }

    public Project getProject() {
        return project;
    }
}
