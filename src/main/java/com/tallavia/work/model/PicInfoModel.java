/*
 * Holds one picture's detail: the BlogModel in blogDetail, the UserObject list in zanByUserList,
 * and paging in page. Nothing is initialised, so every getter returns null until its setter runs.
 */
package com.tallavia.work.model;

import java.io.Serializable;
import java.util.List;

public class PicInfoModel implements Serializable {
    private BlogModel blogDetail;
    private List<UserObject> zanByUserList;
    private RespPageModel page ;

    public BlogModel getBlogDetail() {
        return blogDetail;
    }

    public void setBlogDetail(BlogModel blogDetail) {
        this.blogDetail = blogDetail;
    }

    public List<UserObject> getZanByUserList() {
        return zanByUserList;
    }

    public void setZanByUserList(List<UserObject> zanByUserList) {
        this.zanByUserList = zanByUserList;
    }

    public RespPageModel getPage() {
        return page;
    }

    public void setPage(RespPageModel page) {
        this.page = page;
    }

}
