/*
 * Carries one record of nine strings, set once through the constructor and read back through
 * getters without any conversion.
 */
package com.solvorix.app.models;

public class MealkhalaModel {
    /**
     * Field names mix snake case and camel case, and the getters keep the same spelling, so
     * getHouse_no returns house_no exactly as stored.
     */
    private String id, name, number, address, house_no, user_name, user_photo, userNumber, post_time;

    /**
     * No argument is validated, so a null passed here comes back as null from the matching getter.
     */
    public MealkhalaModel(String id, String name, String number, String address, String house_no, String user_name,
                          String user_photo, String userNumber, String post_time) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.address = address;
        this.house_no = house_no;
        this.user_name = user_name;
        this.user_photo = user_photo;
        this.userNumber = userNumber;
        this.post_time = post_time;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getAddress() {
        return address;
    }

    public String getHouse_no() {
        return house_no;
    }

    public String getUserNumber() {
        return userNumber;
    }
}
