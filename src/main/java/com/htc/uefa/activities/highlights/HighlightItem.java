/*
 * Immutable holder for the id, title, link and competition name of a highlight that was shown,
 * kept so the share action can build its message without a cursor.
 */
package com.htc.uefa.activities.highlights;

class HighlightItem {

    private String id;
    private String title;
    private String url;
    private String competition;

    public HighlightItem(String id, String title, String url, String competition) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.competition = competition;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getCompetition() {
        return competition;
    }

}
