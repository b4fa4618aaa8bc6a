/*
 * Pairs a contact's display name and phone number, both fixed at construction and either possibly
 * null. ContactsFragment compares both fields to match picks.
 */
package com.dallelix.insurance.widget.fragment.contacts;

import java.io.Serializable;

/**
 * One device contact: display name and phone number.
 */
public class Contacts implements Serializable {

    private String name;
    private String phone;

    public Contacts(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
