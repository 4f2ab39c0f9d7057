package cn.cytarel.one.properties;

import cn.cytarel.one.core.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class PropertiesFileMeta {

    private String filePath;
    private long lastModified;
    private Properties properties;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }


    /**
     * The old properties are replaced only after a full, successful load. If the file is missing
     * or unreadable, the previous properties stay in place and the error is only printed; on the
     * first load, with none to keep, the error is thrown.
     */
    public void loadProperties(File file) {

        InputStreamReader inputStream = null;
        try {
            Properties prop = new Properties();
            inputStream = new InputStreamReader(new FileInputStream(file), "utf-8");
            prop.load(inputStream);
            properties = prop;
        } catch (Exception e) {
            if (properties == null)
                throw new RuntimeException(e);
            e.printStackTrace();
        } finally {
            CommonUtil.closeQuietly(inputStream);
        }
    }

    /**
     * Throws NullPointerException if no load has ever succeeded.
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String getProperty(String key, String defaultVal) {
        return properties.getProperty(key, defaultVal);
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * Reads the file again but leaves lastModified unchanged.
     */
    public void reload(File file) {
        loadProperties(file);
    }

}
