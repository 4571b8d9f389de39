// Small replacement for RxDownload2 (zlc.season.rxdownload2), written for this project: download progress.
package zlc.season.rxdownload2.entity;

import java.util.Locale;

public class DownloadStatus {

    private final long downloadSize;
    private final long totalSize;

    public DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    /** Progress as text, e.g. "42.10%"; "0.00%" while the total size is unknown. */
    public String getPercent() {
        double percent = totalSize > 0 ? downloadSize * 100.0 / totalSize : 0;
        return String.format(Locale.US, "%.2f%%", percent);
    }
}
