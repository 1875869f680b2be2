package com.velsanix.zaipin.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Part of the backend stand-in: the records it keeps in memory. Fields are public so tests can read and set them. */
public final class Model {

    private Model() {
    }

    public static class Account {
        public int uid;
        /** 1 person, 2 enterprise. */
        public int type;
        public String mobile, pass, nickname = "", picture = "";
        /** The current login token and IM token; null while logged out. */
        public String token, imToken;
        public long loginTime;
        // resume of a person
        public String fullname = "", phone = "", bornYear = "", description = "";
        public int sex = 1, xueli, jingyan;
        /** The company of an enterprise account, null for a person. */
        public Company company;
        /** Blacklisted uid and when, in seconds. */
        public final Map<Integer, Long> blacklist = new LinkedHashMap<>();
        /** Favourite job id and when, in seconds. */
        public final Map<Integer, Long> favourites = new LinkedHashMap<>();
    }

    public static class Company {
        public int id;
        public Account owner;
        public String title = "", shortTitle = "", address = "", body = "", fuliTags = "";
        public int industry, property, size;
        public double lat, lng;
        /** Region ids (province, city, district). */
        public String province = "", city = "", area = "";
        /** no, pending, yes, no_approved (the app's AuthType texts). */
        public String auth = "no";
        public boolean online = true;
        public String idName = "", idNum = "";
        public Upload licence;
        public final List<Upload> images = new ArrayList<>();
    }

    public static class Category {
        public int id;
        public String name;
    }

    public static class Job {
        public int id;
        public Company company;
        public Category category;
        public String title, body = "";
        /** SallaryType, ExperienceType, EducationType and WorkPropertyType values. */
        public int xinchou = 8, jingyan = 1, xueli = 1, xingzhi = 1;
        public int xuanshang;
        public boolean published = true;
        public long created;
    }

    public static class Message {
        public Account to;
        /** "invite" for an interview invitation, "normal" for a notice (the app's MessageType). */
        public String type, text, companyName;
        public long created;
    }

    public static class Comment {
        public Company company;
        public Account from;
        public String content;
        public long created;
    }

    public static class Invite {
        public Company company;
        public Account person;
        public String position;
        public long created;
    }

    public static class Call {
        public Account from, to;
        /** Seconds; 0 means not connected. */
        public int duration;
        public long created;
    }

    public static class Feedback {
        public Account from;
        public String content, contact, info;
        public long created;
    }

    public static class Report {
        public Account from;
        public Company company;
        public String jobId;
        public long created;
    }

    public static class Upload {
        public int id;
        public String name, contentType, url;
        public byte[] bytes;
    }

    public static class Release {
        public int code;
        public String name, description;
        public boolean mustUpgrade;
        public Upload file;
    }
}
