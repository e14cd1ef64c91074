package com.valmetec.passwordstore.database;

/** One saved account, as typed into the add dialog and stored by DBAdapter.insert. */
public class DataValues {

    /**
     * All fields start null, and the setters take any value as given, untrimmed or null included.
     */
    private String service;
    private String username;
    private String password;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
