/*
 * Holds one job posting of twenty final strings. It covers the job's title, company, post name and
 * count, qualification, experience, place, salary, deadline, contacts, details and photo, then the
 * poster's name, photo and number, a time and a status. Every value, salary, deadline and post
 * count included, is kept as raw text, so any numeric or date handling happens outside this class.
 * The constructor sets each field once and the getters only read.
 */
package com.solvorix.app.models;

public class JobModel {
    /**
     * Final fields, so a posting cannot be altered after construction; a change means building a
     * new instance.
     */
    private final String id, jobTitle, jobCompany, jobPostName, jobPostNumber, jobQualification, jobExperience, jobUpazila,
            jobAddress, jobSalary, jobLastDate, jobNumber, jobEmail, jobDetails, jobPhotoUrl,
            userName, userPhoto, userNumber, time, status;

    /**
     * Twenty string parameters matched purely by position. jobPostName comes before jobPostNumber,
     * jobSalary before jobLastDate, and jobNumber before jobEmail, and the poster's fields follow
     * the job fields. Reordering arguments still compiles, so callers must follow this exact
     * sequence.
     */
    public JobModel(String id, String jobTitle, String jobCompany, String jobPostName, String jobPostNumber, String jobQualification,
                    String jobExperience, String jobUpazila, String jobAddress, String jobSalary, String jobLastDate, String jobNumber,
                    String jobEmail, String jobDetails, String jobPhotoUrl, String userName, String userPhoto,
                    String userNumber, String time, String status) {
        this.id = id;
        this.jobTitle = jobTitle;
        this.jobCompany = jobCompany;
        this.jobPostName = jobPostName;
        this.jobPostNumber = jobPostNumber;
        this.jobQualification = jobQualification;
        this.jobExperience = jobExperience;
        this.jobUpazila = jobUpazila;
        this.jobAddress = jobAddress;
        this.jobSalary = jobSalary;
        this.jobLastDate = jobLastDate;
        this.jobNumber = jobNumber;
        this.jobEmail = jobEmail;
        this.jobDetails = jobDetails;
        this.jobPhotoUrl = jobPhotoUrl;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.userNumber = userNumber;
        this.time = time;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getJobCompany() {
        return jobCompany;
    }

    public String getJobPostName() {
        return jobPostName;
    }

    public String getJobPostNumber() {
        return jobPostNumber;
    }

    public String getJobQualification() {
        return jobQualification;
    }

    public String getJobExperience() {
        return jobExperience;
    }

    public String getJobUpazila() {
        return jobUpazila;
    }

    public String getJobAddress() {
        return jobAddress;
    }

    public String getJobSalary() {
        return jobSalary;
    }

    public String getJobLastDate() {
        return jobLastDate;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public String getJobEmail() {
        return jobEmail;
    }

    public String getJobDetails() {
        return jobDetails;
    }

    public String getJobPhotoUrl() {
        return jobPhotoUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }
}
