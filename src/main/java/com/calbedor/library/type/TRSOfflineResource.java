package com.calbedor.library.type;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A resource of an offline page: its URL and the file it was saved to.
 */
@DatabaseTable(tableName = "tb_offline_resource")
public class TRSOfflineResource {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    public String html_url;
    @DatabaseField
    public String res_f_name;
    @DatabaseField
    public String res_path;
    @DatabaseField(columnName = "res_url")
    public String res_url;

    public TRSOfflineResource() {
    }
}
