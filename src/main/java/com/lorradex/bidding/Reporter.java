/*
 * Keeps what the registry and the merger report, for the caller to read. Each registry stage
 * becomes one line in events: stage, candidate label, channel kind and level, then the reason or
 * error code when there is one. Each merge hands in one ReportEntry, kept in entries with the key
 * of its group. Both lists may be read while other threads still record.
 */
package com.lorradex.bidding;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reporter - recorded registry stages and merge statistics.
 */
public final class Reporter {
    public final List<String> events = new CopyOnWriteArrayList<String>();
    public final List<ReportEntry> entries = new CopyOnWriteArrayList<ReportEntry>();

    // success when every candidate succeeded, incomplete when some were neither resolved nor
    // rejected, otherwise partial or fail by whether any succeeded.
    public static String statusOf(int listSize, int successCount, int failCount) {
        if (listSize > 0 && successCount >= listSize) {
            return "success";
        }
        if (successCount + failCount < listSize) {
            return "incomplete";
        }
        return successCount > 0 ? "partial" : "fail";
    }

    public void record(AdItem item, ChannelConfig config, String stage, String reason, int level) {
        events.add(line(item, config, stage, level) + (reason.isEmpty() ? "" : " reason=" + reason));
    }

    public void record(AdItem item, ChannelConfig config, String stage, int level, int errorCode) {
        events.add(line(item, config, stage, level) + " code=" + errorCode);
    }

    public void record(CandidateGroup group, ReportEntry entry) {
        entry.groupKey = group == null ? "" : group.getKey();
        entries.add(entry);
    }

    private static String line(AdItem item, ChannelConfig config, String stage, int level) {
        return stage + " " + item.getLabel() + " kind=" + config.getKind() + " level=" + level;
    }

    public static final class ReportEntry {
        public String groupKey = "";
        public int listSize;
        public int weight;
        public int hintCount;
        public int matchedCount;
        public int successCount;
        public int failCount;
        public String status;
        public int errorCode;
        public String reason;
        public long loadTime;
        public long elapsed;
    }
}
