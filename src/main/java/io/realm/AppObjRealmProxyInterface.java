/*
 * Declares the accessor pair that Realm's generated code works through for each persisted field of
 * AppObj: a realmGet$ reader and a realmSet$ writer, each named after its field with the field's
 * spelling kept (socailMediaName, linkfacebook, other_value). AppObj implements both halves by
 * reading and writing its own fields. A Realm proxy subclass can override them, so callers that
 * use these methods reach whichever storage backs the object.
 */
package io.realm;

/**
 * Each getter has one matching setter with the same value type. Adding a field means adding both
 * methods here, plus the field and their bodies in AppObj, or AppObj no longer compiles.
 */
public interface AppObjRealmProxyInterface {
    String realmGet$barberBioImage();
    String realmGet$barberBioInfo();
    String realmGet$barberBioName();
    String realmGet$barberBioTitle();
    String realmGet$barberNumber();
    String realmGet$barberShopAddress();
    String realmGet$barberShopImage();
    String realmGet$barberShopName();
    String realmGet$barberShopPNo();
    String realmGet$barberShopWebsite();
    String realmGet$cellNumber();
    String realmGet$customSplash();
    String realmGet$email();
    String realmGet$firstName();
    /**
     * The int and boolean accessors cannot carry null, so on a plain instance an unset number
     * reads as 0 and an unset flag reads as false.
     */
    int realmGet$heardFrom();
    int realmGet$imageLimit();
    boolean realmGet$isBarber();
    boolean realmGet$isMilitary();
    boolean realmGet$isTutorialVisible();
    String realmGet$lastName();
    String realmGet$linkInstagram();
    String realmGet$linkTwitter();
    String realmGet$linkfacebook();
    boolean realmGet$login();
    String realmGet$name();
    int realmGet$objectId();
    String realmGet$other_value();
    String realmGet$password();
    String realmGet$reminder();
    String realmGet$socailMediaName();
    String realmGet$timeZone();
    String realmGet$userId();
    String realmGet$zipCode();
    void realmSet$barberBioImage(String value);
    void realmSet$barberBioInfo(String value);
    void realmSet$barberBioName(String value);
    void realmSet$barberBioTitle(String value);
    void realmSet$barberNumber(String value);
    void realmSet$barberShopAddress(String value);
    void realmSet$barberShopImage(String value);
    void realmSet$barberShopName(String value);
    void realmSet$barberShopPNo(String value);
    void realmSet$barberShopWebsite(String value);
    void realmSet$cellNumber(String value);
    void realmSet$customSplash(String value);
    void realmSet$email(String value);
    void realmSet$firstName(String value);
    void realmSet$heardFrom(int value);
    void realmSet$imageLimit(int value);
    void realmSet$isBarber(boolean value);
    void realmSet$isMilitary(boolean value);
    void realmSet$isTutorialVisible(boolean value);
    void realmSet$lastName(String value);
    void realmSet$linkInstagram(String value);
    void realmSet$linkTwitter(String value);
    void realmSet$linkfacebook(String value);
    void realmSet$login(boolean value);
    void realmSet$name(String value);
    void realmSet$objectId(int value);
    void realmSet$other_value(String value);
    void realmSet$password(String value);
    void realmSet$reminder(String value);
    void realmSet$socailMediaName(String value);
    void realmSet$timeZone(String value);
    void realmSet$userId(String value);
    void realmSet$zipCode(String value);
}
