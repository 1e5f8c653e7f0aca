/*
 * ORMLite entity for the ScanSeriesConfiguration table, describing an application: its name,
 * version, URLs, icon image, ScanSeries version, language and model database version. Each
 * annotated field becomes a column. engineMinimumVersion has no annotation, so it lives only on
 * the object and is never written to the database. The application version can be set either as an
 * int or from a numeric string.
 */
package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ScanSeriesConfiguration")
public class ScanSeriesConfig {

    /**
     * Not a column: a value set here is not present on an object read back from the table.
     */
    private String engineMinimumVersion;

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Parses with Integer.parseInt, so "12" stores 12, while " 12", "1.2" or null throw
     * NumberFormatException.
     */
    public void setApplicationVersion (String version) {
        this.applicationVersion = Integer.parseInt(version);
    }

    public void setApplicationVersion(int applicationVersion) { this.applicationVersion = applicationVersion; }

    @DatabaseField(canBeNull = false)
    private String applicationName;

    @DatabaseField(canBeNull = false)
    private int applicationVersion;

    @DatabaseField(canBeNull = false)
    private String applicationUrl;

    @DatabaseField(canBeNull = false)
    private String applicationIconUrl;

    /**
     * Stored as a blob column. The field is package-private, so code in the same package can reach
     * it without the getter.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    byte[] applicationIconBytes;

    @DatabaseField(canBeNull = false)
    private String scanSeriesVersion;

    /**
     * ORMLite's defaultValue gives language "en" when no value is supplied, and modeldbversion
     * likewise defaults to "0", held as text.
     */
    @DatabaseField(canBeNull = false, defaultValue = "en")
    private String language;

    @DatabaseField(canBeNull = false, defaultValue = "0")
    private String modeldbversion;

    public byte[] getApplicationIconBytes() {
        return applicationIconBytes;
    }

    public String getApplicationIconUrl() {
        return applicationIconUrl;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getApplicationUrl() {
        return applicationUrl;
    }

    public int getApplicationVersion() {
        return applicationVersion;
    }

    public String getEngineMinimumVersion() {
        return engineMinimumVersion;
    }

    public int getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getModeldbversion() {
        return modeldbversion;
    }

    public String getScanSeriesVersion() {
        return scanSeriesVersion;
    }

    public void setApplicationIconBytes(byte[] applicationIconBytes) {
        this.applicationIconBytes = applicationIconBytes;
    }

    public void setApplicationIconUrl(String applicationIconUrl) {
        this.applicationIconUrl = applicationIconUrl;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setApplicationUrl(String applicationUrl) {
        this.applicationUrl = applicationUrl;
    }

    public void setEngineMinimumVersion(String engineMinimumVersion) {
        this.engineMinimumVersion = engineMinimumVersion;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setModeldbversion(String modeldbversion) {
        this.modeldbversion = modeldbversion;
    }

    public void setScanSeriesVersion(String scanSeriesVersion) {
        this.scanSeriesVersion = scanSeriesVersion;
    }
}
