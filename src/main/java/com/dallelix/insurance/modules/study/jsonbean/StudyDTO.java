package com.dallelix.insurance.modules.study.jsonbean;

/**
 * A study content in a list; type is one of the NewsAdapter TYPE_ values.
 */
public class StudyDTO {
    private String contentId;
    private String type;
    private String title;
    private String pic;

    public String getContentId() {
        return contentId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }
}
