/*
 * Holds one record of account, bio, shop, social-link and setting values as private fields, and is
 * persisted through Realm because it extends RealmObject. Each public getter and setter forwards
 * to the matching realmGet$ or realmSet$ method instead of touching the field. The realmGet$ and
 * realmSet$ bodies at the end are the only code that reads or writes the fields directly. A proxy
 * subclass can replace those bodies, so routing all access through them gives managed and plain
 * objects the same interface. The constructor fills defaults through the same realmSet$ methods,
 * after the proxy context is injected.
 */
package models;

import io.realm.AppObjRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * The implemented interface fixes the realmGet$/realmSet$ names that the public accessors below
 * call.
 */
public class AppObj extends RealmObject implements AppObjRealmProxyInterface {

    /**
     * Reads through realmGet$zipCode so that a proxy override is used. zipCode gets no constructor
     * default, so a new plain object returns null here until setZipCode is called.
     */
    public String getZipCode() {
        return realmGet$zipCode();
    }

     /**
      * objectId is a plain int with no default, so it starts at 0. Nothing in this class checks
      * that it is unique.
      */
     private int objectId;
     /**
      * email, password, name, userId and cellNumber are not touched by the constructor, so they
      * stay null until set.
      */
     private String email;
     private String password;
     private String name;
     private String userId;
     private String cellNumber;
    private String zipCode;

     /**
      * The constructor sets the four bio strings to empty strings rather than null, so a new
      * object that has not reassigned them can be read without a null check.
      */
     private String barberBioImage;
     private String barberBioTitle;
     private String barberBioName;
     private String barberBioInfo;

     /**
      * The three link fields also default to empty strings. The facebook one keeps its lower-case
      * spelling in every accessor name (getLinkfacebook, realmSet$linkfacebook).
      */
     private String linkfacebook;
     private String linkTwitter;
     private String linkInstagram;

    /**
     * heardFrom is read through getHeardFrom and written through setHeardFrom. It has no default,
     * so it is 0 on a new object.
     */
    private int heardFrom;
    private String firstName;
    private String lastName;
    /**
     * Written by setsocial_media_name and read by getSocailMediaName; both reach this one field
     * despite their different spellings.
     */
    private String socailMediaName;
    /**
     * Written by setother_value and read by getOther_value.
     */
    private String other_value;
    private String reminder;

    /**
     * The flag fields carry an is prefix that their setters drop: setMilitary, setBarber and
     * setTutorialVisible write isMilitary, isBarber and isTutorialVisible.
     */
    private boolean isMilitary;

     private boolean isBarber;
     /**
      * login is read by isLogin and written by setLogin. Like the other three flags, it starts
      * false.
      */
     private boolean login;
     private boolean isTutorialVisible;
     private String barberNumber;

    private String timeZone;

    /**
     * The constructor sets this to 20. setImageLimit stores any int, including zero or a negative
     * number, without a check.
     */
    private int imageLimit;

    /**
     * barberShopName and the other shop fields below also default to empty strings.
     */
    private String barberShopName;

    public String getBarberShopName() {
        return realmGet$barberShopName();
    }

    public void setBarberShopName(String barberShopName) {
        realmSet$barberShopName(barberShopName);
    }

    public String getCustomSplash() {
        return realmGet$customSplash();
    }

    public void setCustomSplash(String customSplash) {
        realmSet$customSplash(customSplash);
    }

    private String customSplash;

    public String getBarberShopAddress() {
        return realmGet$barberShopAddress();
    }

    public void setBarberShopAddress(String barberShopAddress) {
        realmSet$barberShopAddress(barberShopAddress);
    }

    private String barberShopAddress;

    public String getBarberShopPNo() {
        return realmGet$barberShopPNo();
    }

    public void setBarberShopPNo(String barberShopPNo) {
        realmSet$barberShopPNo(barberShopPNo);
    }

    private  String barberShopPNo ;


    public String getBarberShopWebsite() {
        return realmGet$barberShopWebsite();
    }

    public void setBarberShopWebsite(String barberShopWebsite) {
        realmSet$barberShopWebsite(barberShopWebsite);
    }

    private  String barberShopWebsite;

    public String getBarberShopImage() {
        return realmGet$barberShopImage();
    }

    public void setBarberShopImage(String barberShopImage) {
        realmSet$barberShopImage(barberShopImage);
    }

    private  String barberShopImage;

    /**
     * Getter for the isMilitary field; its setter is setMilitary, further down.
     */
    public boolean isMilitary() {
        return realmGet$isMilitary();
    }

    public boolean isTutorialVisible() {
        return realmGet$isTutorialVisible();
    }

    public void setTutorialVisible(boolean tutorialVisible) {
        realmSet$isTutorialVisible(tutorialVisible);
    }

    public String getTimeZone() {
        return realmGet$timeZone();
    }

    public void setTimeZone(String timeZone) {
        realmSet$timeZone(timeZone);
    }


    public String getReminder() {
        return realmGet$reminder();
    }

    public void setReminder(String reminder) {
        realmSet$reminder(reminder);
    }

    /**
     * Runs for both plain and proxy instances. After the proxy hook, it makes sixteen realmSet$
     * calls, so a proxy override sees the same writes that later setter calls would make: fifteen
     * strings become empty and imageLimit becomes 20. The fields it leaves alone keep Java
     * defaults: null for email, zipCode, barberNumber, firstName and the other unlisted strings, 0
     * for objectId and heardFrom, and false for the four flags.
     */
    public AppObj() {
        // managed proxies need their object context before any field is set
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$barberBioTitle("");
        realmSet$barberBioName("");
        realmSet$barberBioInfo("");
        realmSet$linkfacebook("");
        realmSet$linkInstagram("");
        realmSet$linkTwitter("");
        realmSet$barberBioImage("");
        // For example, new AppObj().getImageLimit() returns 20 and getBarberShopName() returns "",
        // while getEmail() returns null.
        realmSet$imageLimit(20);
        realmSet$barberShopName("");
        realmSet$barberShopAddress("");
        realmSet$barberShopPNo("");
        realmSet$barberShopWebsite("");
        realmSet$barberShopImage("");
        realmSet$customSplash("");
        realmSet$reminder("");
        realmSet$timeZone("");
    }

    public String getBarberNumber() {
        return realmGet$barberNumber();
    }

    public void setBarberNumber(String barberNumber) {
        realmSet$barberNumber(barberNumber);
    }

    public String getEmail() {
        return realmGet$email();
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public boolean isBarber() {
        return realmGet$isBarber();
    }

    public void setBarber(boolean barber) {
        realmSet$isBarber(barber);
    }

    /**
     * The getter uses an is prefix, while the field and its realmGet$ method do not.
     */
    public boolean isLogin() {
        return realmGet$login();
    }

    public void setLogin(boolean login) {
        realmSet$login(login);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    /**
     * Because objectId is an int, an unset value cannot be told apart from an explicit 0 here.
     */
    public int getObjectId() {
        return realmGet$objectId();
    }

    public void setObjectId(int objectId) {
        realmSet$objectId(objectId);
    }

    public String getPassword() {
        return realmGet$password();
    }

    public void setPassword(String password) {
        realmSet$password(password);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public String getCellNumber() {
        return realmGet$cellNumber();
    }

    public void setCellNumber(String cellNumber) {
        realmSet$cellNumber(cellNumber);
    }

    public String getBarberBioImage() {
        return realmGet$barberBioImage();
    }

    public void setBarberBioImage(String barberBioImage) {
        realmSet$barberBioImage(barberBioImage);
    }

    public String getBarberBioInfo() {
        return realmGet$barberBioInfo();
    }

    public void setBarberBioInfo(String barberBioInfo) {
        realmSet$barberBioInfo(barberBioInfo);
    }

    public String getBarberBioName() {
        return realmGet$barberBioName();
    }

    public void setBarberBioName(String barberBioName) {
        realmSet$barberBioName(barberBioName);
    }

    public String getBarberBioTitle() {
        return realmGet$barberBioTitle();
    }

    public void setBarberBioTitle(String barberBioTitle) {
        realmSet$barberBioTitle(barberBioTitle);
    }

    public String getLinkfacebook() {
        return realmGet$linkfacebook();
    }

    public void setLinkfacebook(String linkfacebook) {
        realmSet$linkfacebook(linkfacebook);
    }

    public String getLinkInstagram() {
        return realmGet$linkInstagram();
    }

    public void setLinkInstagram(String linkInstagram) {
        realmSet$linkInstagram(linkInstagram);
    }

    public String getLinkTwitter() {
        return realmGet$linkTwitter();
    }

    public void setLinkTwitter(String linkTwitter) {
        realmSet$linkTwitter(linkTwitter);
    }

    public int getImageLimit() {
        return realmGet$imageLimit();
    }

    /**
     * Stores the int as given, so the constructor default of 20 is lost once this is called.
     */
    public void setImageLimit(int imageLimit) {
        realmSet$imageLimit(imageLimit);
    }

    /**
     * zipCode's setter sits apart from its getter near the top of the class; both go through the
     * realmSet$/realmGet$ pair.
     */
    public void setZipCode(String zipCode) {
        realmSet$zipCode(zipCode);
    }

    public void setMilitary(boolean military) {
        realmSet$isMilitary(military);
    }

    public void setHeardFrom(int heardFrom) {
        realmSet$heardFrom(heardFrom);
    }

    public void setFirstName(String firstName) {
        realmSet$firstName(firstName);
    }

    public void setLastName(String lastName) {
        realmSet$lastName(lastName);
    }

    /**
     * Writes socailMediaName. The method name is spelled differently from both the field and
     * getSocailMediaName, so callers must use these exact names.
     */
    public void setsocial_media_name(String socailMediaName) {
        realmSet$socailMediaName(socailMediaName);
    }

    /**
     * Writes other_value, which getOther_value reads back.
     */
    public void setother_value(String other_value) {
        realmSet$other_value(other_value);
    }

    public int getHeardFrom() {
        return realmGet$heardFrom();
    }

    public String getFirstName() {
        return realmGet$firstName();
    }

    public String getLastName() {
        return realmGet$lastName();
    }

    public String getSocailMediaName() {
        return realmGet$socailMediaName();
    }

    public String getOther_value() {
        return realmGet$other_value();
    }

    /**
     * Field-backed readers for the interface. Each returns its field as stored, so on a plain
     * object a string may be null or empty and a number may be 0. A proxy subclass can override
     * these to read from its own storage instead.
     */
    @Override
    public String realmGet$barberBioImage() {
        return barberBioImage;
    }

    @Override
    public String realmGet$barberBioInfo() {
        return barberBioInfo;
    }

    @Override
    public String realmGet$barberBioName() {
        return barberBioName;
    }

    @Override
    public String realmGet$barberBioTitle() {
        return barberBioTitle;
    }

    @Override
    public String realmGet$barberNumber() {
        return barberNumber;
    }

    @Override
    public String realmGet$barberShopAddress() {
        return barberShopAddress;
    }

    @Override
    public String realmGet$barberShopImage() {
        return barberShopImage;
    }

    @Override
    public String realmGet$barberShopName() {
        return barberShopName;
    }

    @Override
    public String realmGet$barberShopPNo() {
        return barberShopPNo;
    }

    @Override
    public String realmGet$barberShopWebsite() {
        return barberShopWebsite;
    }

    @Override
    public String realmGet$cellNumber() {
        return cellNumber;
    }

    @Override
    public String realmGet$customSplash() {
        return customSplash;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$firstName() {
        return firstName;
    }

    @Override
    public int realmGet$heardFrom() {
        return heardFrom;
    }

    @Override
    public int realmGet$imageLimit() {
        return imageLimit;
    }

    @Override
    public boolean realmGet$isBarber() {
        return isBarber;
    }

    @Override
    public boolean realmGet$isMilitary() {
        return isMilitary;
    }

    @Override
    public boolean realmGet$isTutorialVisible() {
        return isTutorialVisible;
    }

    @Override
    public String realmGet$lastName() {
        return lastName;
    }

    @Override
    public String realmGet$linkInstagram() {
        return linkInstagram;
    }

    @Override
    public String realmGet$linkTwitter() {
        return linkTwitter;
    }

    @Override
    public String realmGet$linkfacebook() {
        return linkfacebook;
    }

    @Override
    public boolean realmGet$login() {
        return login;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$objectId() {
        return objectId;
    }

    @Override
    public String realmGet$other_value() {
        return other_value;
    }

    @Override
    public String realmGet$password() {
        return password;
    }

    @Override
    public String realmGet$reminder() {
        return reminder;
    }

    @Override
    public String realmGet$socailMediaName() {
        return socailMediaName;
    }

    @Override
    public String realmGet$timeZone() {
        return timeZone;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public String realmGet$zipCode() {
        return zipCode;
    }

    /**
     * Field-backed writers. Each assigns the argument as it is, with no null, empty or range
     * check, so null and repeated values are stored unchanged.
     */
    @Override
    public void realmSet$barberBioImage(String barberBioImage) {
        this.barberBioImage = barberBioImage;
    }

    @Override
    public void realmSet$barberBioInfo(String barberBioInfo) {
        this.barberBioInfo = barberBioInfo;
    }

    @Override
    public void realmSet$barberBioName(String barberBioName) {
        this.barberBioName = barberBioName;
    }

    @Override
    public void realmSet$barberBioTitle(String barberBioTitle) {
        this.barberBioTitle = barberBioTitle;
    }

    @Override
    public void realmSet$barberNumber(String barberNumber) {
        this.barberNumber = barberNumber;
    }

    @Override
    public void realmSet$barberShopAddress(String barberShopAddress) {
        this.barberShopAddress = barberShopAddress;
    }

    @Override
    public void realmSet$barberShopImage(String barberShopImage) {
        this.barberShopImage = barberShopImage;
    }

    @Override
    public void realmSet$barberShopName(String barberShopName) {
        this.barberShopName = barberShopName;
    }

    @Override
    public void realmSet$barberShopPNo(String barberShopPNo) {
        this.barberShopPNo = barberShopPNo;
    }

    @Override
    public void realmSet$barberShopWebsite(String barberShopWebsite) {
        this.barberShopWebsite = barberShopWebsite;
    }

    @Override
    public void realmSet$cellNumber(String cellNumber) {
        this.cellNumber = cellNumber;
    }

    @Override
    public void realmSet$customSplash(String customSplash) {
        this.customSplash = customSplash;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$firstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void realmSet$heardFrom(int heardFrom) {
        this.heardFrom = heardFrom;
    }

    @Override
    public void realmSet$imageLimit(int imageLimit) {
        this.imageLimit = imageLimit;
    }

    @Override
    public void realmSet$isBarber(boolean isBarber) {
        this.isBarber = isBarber;
    }

    @Override
    public void realmSet$isMilitary(boolean isMilitary) {
        this.isMilitary = isMilitary;
    }

    @Override
    public void realmSet$isTutorialVisible(boolean isTutorialVisible) {
        this.isTutorialVisible = isTutorialVisible;
    }

    @Override
    public void realmSet$lastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void realmSet$linkInstagram(String linkInstagram) {
        this.linkInstagram = linkInstagram;
    }

    @Override
    public void realmSet$linkTwitter(String linkTwitter) {
        this.linkTwitter = linkTwitter;
    }

    @Override
    public void realmSet$linkfacebook(String linkfacebook) {
        this.linkfacebook = linkfacebook;
    }

    @Override
    public void realmSet$login(boolean login) {
        this.login = login;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$objectId(int objectId) {
        this.objectId = objectId;
    }

    @Override
    public void realmSet$other_value(String other_value) {
        this.other_value = other_value;
    }

    @Override
    public void realmSet$password(String password) {
        this.password = password;
    }

    @Override
    public void realmSet$reminder(String reminder) {
        this.reminder = reminder;
    }

    @Override
    public void realmSet$socailMediaName(String socailMediaName) {
        this.socailMediaName = socailMediaName;
    }

    @Override
    public void realmSet$timeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    /**
     * This is the only assignment to zipCode, which has no constructor default, so calling it is
     * the only way the field stops being null on a plain object.
     */
    @Override
    public void realmSet$zipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
