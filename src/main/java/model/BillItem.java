/*
 * Plain holder for one bill row; every field is kept as text from the server, so amounts and times
 * must be parsed before doing sums or dates.
 */
package model;

/**
 * One line of the bill list: status "0".."3", the signed amount, the goods' image and name, and
 * the time in seconds.
 */
public class BillItem {

    private String status;
    private String money;
    private String image;
    private String title;
    /**
     * In seconds, not milliseconds: multiply by 1000 before building a Date, so 60 becomes 60000.
     */
    private String time;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
