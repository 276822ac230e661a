/*
 * Holds app-wide state shared between screens: booking-flow flags, the chosen service, provider,
 * slot and date, appointment contact details, and lists of slot and walk-in strings. Every caller
 * reaches the one object through getInstance and reads or writes fields through plain getters and
 * setters. A value set on one screen therefore stays visible to later ones until something
 * overwrites it. Setters keep the list reference they are given, so later changes to a passed list
 * show through the matching getter.
 */
package singleton;

import java.util.ArrayList;

public class Singleton
{

    /**
     * Eight Boolean flags start as FALSE and confirmDate as an empty string; every other object
     * field starts null and every int at 0. Unboxing an unset Boolean getter result in a condition
     * throws NullPointerException.
     */
    private Singleton()
    {
        isServiceSelected = Boolean.FALSE;
        isServcieNameSelected = Boolean.FALSE;
        isBuy = Boolean.FALSE;
        isWalkIn = Boolean.FALSE;
        isFromClientToday = Boolean.FALSE;
        isFromClientWalkIn = Boolean.FALSE;
        barberToday = Boolean.FALSE;
        barberWalkIn = Boolean.FALSE;

        confirmDate = "";
    }


    /**
     * Built eagerly when the class loads, so the null check in getInstance finds it null only if
     * the field were reset, which nothing in this class does.
     */
    private static Singleton ourInstance = new Singleton();

    public ArrayList<String> getAllWalkinSlotStatusTemp() {
        return allWalkinSlotStatusTemp;
    }

    public void setAllWalkinSlotStatusTemp(ArrayList<String> allWalkinSlotStatusTemp) {
        this.allWalkinSlotStatusTemp = allWalkinSlotStatusTemp;
    }

    public ArrayList<String> getAllWalkinSlotStatus() {
        return allWalkinSlotStatus;
    }

    public void setAllWalkinSlotStatus(ArrayList<String> allWalkinSlotStatus) {
        this.allWalkinSlotStatus = allWalkinSlotStatus;
    }

    /**
     * All three slot-status lists stay null until their setters are called, so readers must handle
     * null before iterating.
     */
    private ArrayList<String> allWalkinSlotStatus;
    private ArrayList<String> allSlotStatusItems;
    private ArrayList<String> allWalkinSlotStatusTemp;

    public ArrayList<String> getAllSlotStatusItems() {
        return allSlotStatusItems;
    }

    public void setAllSlotStatusItems(ArrayList<String> allSlotStatusItems) {
        this.allSlotStatusItems = allSlotStatusItems;
    }

    /**
     * Starts at 0; nothing here derives it from the slot lists, so it can disagree with their
     * sizes.
     */
    public int getNoOfSlotsForToday() {
        return noOfSlotsForToday;
    }

    public void setNoOfSlotsForToday(int noOfSlotsForToday) {
        this.noOfSlotsForToday = noOfSlotsForToday;
    }

    private int noOfSlotsForToday;

    /**
     * Starts as an empty string rather than null, so callers can call String methods on it before
     * any date is chosen.
     */
    public String getConfirmDate() {
        return confirmDate;
    }
    public void setConfirmDate(String confirmDate) {
        this.confirmDate = confirmDate;
    }

    /**
     * Not set by the constructor, so it returns null until setNextButton runs.
     */
    public Boolean getNextButton() {
        return nextButton;
    }

    public void setNextButton(Boolean nextButton) {
        this.nextButton = nextButton;
    }

    private Boolean nextButton;
    private String confirmDate;

    /**
     * Null until a caller stores a token here.
     */
    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    private String deviceToken;

    public ArrayList<String> getClientIds() {
        return clientIds;
    }

    public void setClientIds(ArrayList<String> clientIds) {
        this.clientIds = clientIds;
    }

    private ArrayList<String> clientIds;

    public String getEmailAppt() {
        return emailAppt;
    }

    public void setEmailAppt(String emailAppt) {
        this.emailAppt = emailAppt;
    }

    public String getFullNameAppt() {
        return fullNameAppt;
    }

    public void setFullNameAppt(String fullNameAppt) {
        this.fullNameAppt = fullNameAppt;
    }

    public String getPhnAppt() {
        return phnAppt;
    }

    public void setPhnAppt(String phnAppt) {
        this.phnAppt = phnAppt;
    }


    /**
     * Contact fields for an appointment, each null until set.
     */
    private String emailAppt;
    private String fullNameAppt;
    private String phnAppt;

    /**
     * Address and comment fields; their accessors sit further down with getCity and getComments.
     */
    private String state;
    private String city;
    private String zip;
    private String comments;

    /**
     * Separate from noOfSlotsForToday; setting one never changes the other.
     */
    public int getnOfSlots() {
        return nOfSlots;
    }

    public void setnOfSlots(int nOfSlots) {
        this.nOfSlots = nOfSlots;
    }

    private int nOfSlots;

    /**
     * Starts as FALSE from the constructor.
     */
    public Boolean getBarberWalkIn() {
        return barberWalkIn;
    }

    public void setBarberWalkIn(Boolean barberWalkIn) {
        this.barberWalkIn = barberWalkIn;
    }

    public ArrayList<String> getAllWalkInItems() {
        return allWalkInItems;
    }

    public void setAllWalkInItems(ArrayList<String> allWalkInItems) {
        this.allWalkInItems = allWalkInItems;
    }

    private ArrayList<String> allWalkInItems;

    public ArrayList<String> getAlltodaysItems() {
        return alltodaysItems;
    }

    public void setAlltodaysItems(ArrayList<String> alltodaysItems) {
        this.alltodaysItems = alltodaysItems;
    }

    private ArrayList<String> alltodaysItems;


    public Boolean getBarberToday() {
        return barberToday;
    }

    public void setBarberToday(Boolean barberToday) {
        this.barberToday = barberToday;
    }

    /**
     * Starts as FALSE; its accessors are getWalkIn and setWalkIn.
     */
    private Boolean isWalkIn;

    public Boolean getWalkIn() {
        return isWalkIn;
    }

    public void setWalkIn(Boolean walkIn) {
        isWalkIn = walkIn;
    }

    public Boolean getShopOff() {
        return isShopOff;
    }

    public void setShopOff(Boolean shopOff) {
        isShopOff = shopOff;
    }

    /**
     * Unlike isWalkIn, the constructor does not set it, so getShopOff returns null until set.
     */
    private Boolean isShopOff;

    public String getApptId() {
        return apptId;
    }

    public void setApptId(String apptId) {
        this.apptId = apptId;
    }

    private String apptId;

    public Boolean getUpdateAppt() {
        return isUpdateAppt;
    }

    public void setUpdateAppt(Boolean updateAppt) {
        isUpdateAppt = updateAppt;
    }

    /**
     * Null until setUpdateAppt runs.
     */
    private Boolean isUpdateAppt;

    public ArrayList<String> getWalkinList() {
        return walkinList;
    }

    public void setWalkinList(ArrayList<String> walkinList) {
        this.walkinList = walkinList;
    }

    private ArrayList<String> walkinList;

    public Boolean getFromClientWalkIn() {
        return isFromClientWalkIn;
    }

    public void setFromClientWalkIn(Boolean fromClientWalkIn) {
        this.isFromClientWalkIn = fromClientWalkIn;
    }

    public Boolean getFromClientToday() {
        return isFromClientToday;
    }

    public void setFromClientToday(Boolean fromClientToday) {
        this.isFromClientToday = fromClientToday;
    }



    /**
     * Both start as FALSE from the constructor.
     */
    private Boolean isFromClientToday;
    private Boolean isFromClientWalkIn;

    public ArrayList<String> getApptList() {
        return apptList;
    }

    public void setApptList(ArrayList<String> apptList) {
        this.apptList = apptList;
    }

    private ArrayList<String> apptList;

    public String getApptTiming() {
        return apptTiming;
    }

    public void setApptTiming(String apptTiming) {
        this.apptTiming = apptTiming;
    }

    private String apptTiming;

    public String getSlotComments() {
        return slotComments;
    }

    public void setSlotComments(String slotComments) {
        this.slotComments = slotComments;
    }

    /**
     * Kept apart from comments; the two setters write different fields.
     */
    private String slotComments;

    public ArrayList<String> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<String> arrayList) {
        this.arrayList = arrayList;
    }

    private ArrayList<String> arrayList;

    public String getSlotTiming() {
        return slotTiming;
    }

    public void setSlotTiming(String slotTiming) {
        this.slotTiming = slotTiming;
    }

    private String slotTiming;

    public Boolean getBio() {
        return isBio;
    }

    public void setBio(Boolean bio) {
        isBio = bio;
    }

    private Boolean isBio;

    /**
     * A primitive boolean, so it defaults to false and can never be null, unlike the Boolean
     * flags.
     */
    public boolean isRadioSelected() {
        return radioSelected;
    }

    public void setRadioSelected(boolean radioSelected) {
        this.radioSelected = radioSelected;
    }

    private boolean radioSelected;

    public boolean isAddRadioSelected() {
        return addRadioSelected;
    }

    public void setAddRadioSelected(boolean addRadioSelected) {
        this.addRadioSelected = addRadioSelected;
    }

    private boolean addRadioSelected;

    /**
     * The accessor names are spelled differently from the field isSettingPage but read and write
     * it; it is null until set.
     */
    public Boolean getSettigPage() {
        return isSettingPage;
    }

    public void setSettigPage(Boolean settigPage) {
        isSettingPage = settigPage;
    }

    private Boolean isSettingPage;

    public Boolean getFirstFragemnt() {
        return isFirstFragemnt;
    }

    public void setFirstFragemnt(Boolean firstFragemnt) {
        isFirstFragemnt = firstFragemnt;
    }

    /**
     * Null until setFirstFragemnt runs.
     */
    private Boolean isFirstFragemnt;

    public Boolean getDateServiceSelected() {
        return isDateServiceSelected;
    }


    public void setDateServiceSelected(Boolean dateServiceSelected) {
        isDateServiceSelected = dateServiceSelected;
    }

    /**
     * Null until set; it is separate from isDateSelected.
     */
    private Boolean isDateServiceSelected;

    public Boolean getSlotDateConfirm() {
        return slotDateConfirm;
    }

    public void setSlotDateConfirm(Boolean slotDateConfirm) {
        this.slotDateConfirm = slotDateConfirm;
    }

    /**
     * Null until set, since the constructor leaves it alone.
     */
    private Boolean slotDateConfirm;

    public String getSlotStart() {
        return slotStart;
    }

    public void setSlotStart(String slotStart) {
        this.slotStart = slotStart;
    }

    private String slotStart;

    public String getSlotEnd() {
        return slotEnd;
    }

    public void setSlotEnd(String slotEnd) {
        this.slotEnd = slotEnd;
    }

    private String slotEnd;

    /**
     * slotId and slot_id are two separate fields; setSlotId and setSlot_id never share storage, so
     * a value written through one is not seen through the other.
     */
    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    private String slotId;


    public String getSlotDate() {
        return slotDate;
    }

    public void setSlotDate(String slotDate) {
        this.slotDate = slotDate;
    }

    /**
     * Separate from date; setSlotDate and setDate write different fields.
     */
    private String slotDate;

    public Boolean getFromSlot() {
        return isFromSlot;
    }

    public void setFromSlot(Boolean fromSlot) {
        isFromSlot = fromSlot;
    }

    /**
     * Null until setFromSlot runs.
     */
    private Boolean isFromSlot;

    public Boolean getBuy() {
        return isBuy;
    }

    public void setBuy(Boolean buy) {
        isBuy = buy;
    }

    /**
     * Starts as FALSE from the constructor.
     */
    private Boolean isBuy;

    public String getProvider_Name() {
        return provider_Name;
    }

    public void setProvider_Name(String provider_Name) {
        this.provider_Name = provider_Name;
    }

    public String getService_Name() {
        return service_Name;
    }

    public void setService_Name(String service_Name) {
        this.service_Name = service_Name;
    }

    public String getService_Id() {
        return service_Id;
    }

    public void setService_Id(String service_Id) {
        this.service_Id = service_Id;
    }

    public String getBarber_Id() {
        return barber_Id;
    }

    public void setBarber_Id(String barber_Id) {
        this.barber_Id = barber_Id;
    }

    public String getSlot_id() {
        return slot_id;
    }

    public void setSlot_id(String slot_id) {
        this.slot_id = slot_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }




    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Boolean getServcieNameSelected() {
        return isServcieNameSelected;
    }

    public void setServcieNameSelected(Boolean servcieNameSelected) {
        isServcieNameSelected = servcieNameSelected;
    }

    /**
     * getInstance() function to get instance of singleton class
     * @return pointer to instance of singleton object
     */
    public static Singleton getInstance()
    {
        // Re-creates the instance with constructor defaults only if the field is null; otherwise
        // it returns the one built at class load.
        if (ourInstance == null)
        {
            ourInstance = new Singleton();
        }
        return ourInstance;
    }

    public Boolean getServiceSelected()
    {
        return isServiceSelected;
    }

    public void setServiceSelected(Boolean b)
    {
        isServiceSelected = b;
    }

    /**
     * Null until set, unlike isServiceSelected, which starts as FALSE.
     */
    public Boolean getProviderSelected() {
        return isProviderSelected;
    }

    public void setProviderSelected(Boolean providerSelected) {
        isProviderSelected = providerSelected;
    }

    public Boolean getDateSelected() {
        return isDateSelected;
    }

    public void setDateSelected(Boolean dateSelected) {
        isDateSelected = dateSelected;
    }

    public Boolean getInfoSelected() {
        return isInfoSelected;
    }

    public void setInfoSelected(Boolean infoSelected) {
        isInfoSelected = infoSelected;
    }

    public Boolean getConfirm() {
        return isConfirm;
    }

    public void setConfirm(Boolean confirm) {
        isConfirm = confirm;
    }

    /**
     * Of these flags only isServiceSelected and isServcieNameSelected get FALSE in the
     * constructor; the other three start null.
     */
    private Boolean isServiceSelected;
    private Boolean isProviderSelected;
    private Boolean isDateSelected;
    private Boolean isInfoSelected;
    private Boolean isServcieNameSelected;

    private Boolean isConfirm;

    /**
     * Selected provider, service, barber, slot, time and date strings, each null until its setter
     * runs.
     */
    private String provider_Name;
    private String service_Name;
    private String service_Id;
    private String barber_Id;
    private String slot_id;
    private String time;
    private String date;

    /**
     * Both barber flags start as FALSE from the constructor.
     */
    private Boolean barberToday;

    private Boolean barberWalkIn;

}
