package com.jallaren.model;

/**
 * An account saved on the device. Sorting puts the most recent login first. A password of "0" is not
 * saved; a phone or email of "0" is not bound.
 */
public class JallaRenUserInfo implements Comparable<JallaRenUserInfo> {
    private String userName;
    private String password;
    private String loginTime;
    private String phone;
    private String email;

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getLoginTime() { return loginTime; }
    public void setLoginTime(String loginTime) { this.loginTime = loginTime; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    private long loginMillis() {
        try {
            return Long.parseLong(loginTime);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    @Override
    public int compareTo(JallaRenUserInfo other) {
        return Long.compare(other.loginMillis(), loginMillis());
    }
}
