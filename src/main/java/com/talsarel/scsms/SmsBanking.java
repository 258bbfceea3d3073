package com.talsarel.scsms;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * <code>SmsBanking</code> is the main MIDlet class.
 */
public class SmsBanking extends MIDlet
implements CommandListener {


    
    private Form formPincode;
    private Command exitCommand;
    private TextField textPincode;
    private Command showMenuCommand;
    private List formMenu;
    private List listMenuCreditCard;
    private List listMenuBranch;
    private List listMenuOther;
    private TextBox textNewPincodeForm;
    private Command changePincodeOkCommand;
    private Command cancelChangePincodeCommand;
    private Alert alert1;
    private Image image1;
    private Image image2;
    private Form formAbout;
    private Command okCommandAboutForm;
    private ImageItem imageItem1;
    private StringItem stringItem1;
    private StringItem stringItem2;
    private StringItem stringItem3;
    private ImageItem imageItem2;

    /**
     * The <code>SmsBanking</code> constructor.
     */
    public SmsBanking() {
        initialize();
    }
    
    /**
     * Pin code from the login screen; empty until the user confirms it with Ok.
     */
    String pincode = "";
    /**
     * Destination number for every service SMS.
     */
    String StanChartShortCode = "722";

    /**
     * Runs from the constructor, so the pin entry screen is the first screen shown.
     */
    private void initialize() {
        
        getDisplay().setCurrent(get_formPincode());
    }

    /**
     * Switches the displayable based on the command and, when a menu entry
     * requests a banking service, sends the matching SMS to the short code.
     *
     * @param command The Command instance that caused this call.
     * @param displayable The Displayable that the command is from.
     */
    public void commandAction(Command command, Displayable displayable) {
        
        String smstext = null;
        
        if( displayable == formPincode ){
            if ( command == showMenuCommand ){
                // The pin code is read only here and reused for every later message until this
                // screen is confirmed again; an empty field gives texts such as "CL " with nothing
                // after the space.
                pincode = get_textPincode().getString();
                getDisplay().setCurrent(get_formMenu());
            }
        }
        else if( displayable == formMenu ){
            if( command == List.SELECT_COMMAND ){
                // The case numbers follow the order of the entries built in get_formMenu; adding
                // or reordering an entry there means renumbering these cases. The same holds for
                // each submenu switch below.
                switch( get_formMenu().getSelectedIndex()) {
                    case 0:
                        getDisplay().setCurrent(get_listMenuCreditCard());
                        break;
                    case 1:
                        getDisplay().setCurrent(get_listMenuBranch());
                        break;
                    case 2:
                        getDisplay().setCurrent(get_listMenuOther());
                        break;
                    case 3:
                        getDisplay().setCurrent(get_formAbout());
                        break;
                    case 4:
                        exitMIDlet();
                        break;
                }
            }
        }
        else if( displayable == listMenuCreditCard) {
            if( command == List.SELECT_COMMAND ){
                switch( get_listMenuCreditCard().getSelectedIndex() ){
                    case 0:
                        // Each message starts with a two-letter service code, a space and the pin
                        // code entered at login; with pin 1234 this sends "CL 1234". The log line
                        // below relies on every text being at least two characters long.
                        smstext = "CL " + pincode;
                        break;
                    case 1:
                        smstext = "OB " + pincode;
                        break;
                    case 2:
                        smstext = "MP " + pincode;
                        break;
                    case 3:
                        smstext = "FT " + pincode;
                        break;
                    case 4:
                        smstext = "SE " + pincode;
                        break;
                    case 5:
                        // Back is always the last entry of a submenu, so its index equals the
                        // number of service entries before it.
                        getDisplay().setCurrent(get_formMenu());
                        break;
                }
            }
        }
        else if( displayable == listMenuBranch) {
            if( command == List.SELECT_COMMAND ){
                switch(get_listMenuBranch().getSelectedIndex()){
                    case 0:
                        smstext = "AB " + pincode;
                        break;
                    case 1:
                        smstext = "MS " + pincode;
                        break;
                    case 2:
                        smstext = "SM " + pincode;
                        break;
                    case 3:
                        getDisplay().setCurrent(get_formMenu());
                        break;
                }
            }
        }
        else if( displayable == listMenuOther) {
            if( command == List.SELECT_COMMAND ){
                switch(get_listMenuOther().getSelectedIndex()) {
                    case 0:
                        smstext = "RG " + pincode;
                        break;
                    case 1:
                        getDisplay().setCurrent(get_textNewPincodeForm());
                        break;
                    case 2:
                        // Help is the only request sent without the pin code.
                        smstext = "HL";
                        break;
                    case 3:
                        getDisplay().setCurrent(get_formMenu());
                        break;
                }
            }
        }
        else if( displayable == textNewPincodeForm) {
            if( command == changePincodeOkCommand ){
                String newpincode = get_textNewPincodeForm().getString();
                // Carries both the current and the new pin, e.g. "PC 1234 5678". pincode itself is
                // not changed here; the user is sent back to the pin entry screen to type the new
                // one.
                smstext = "PC " + pincode + " " + newpincode;
                // The alert is shown first and formPincode follows once it is dismissed.
                getDisplay().setCurrent(get_alert1(), get_formPincode());
            }
            else if( command == cancelChangePincodeCommand){
                getDisplay().setCurrent(get_listMenuOther());
            }
        }
        else if( displayable == formAbout ){
            if( command == okCommandAboutForm ){
                getDisplay().setCurrent(get_formMenu());
            }
        }
        
        // Sending happens only here, once per call, after the branch for the current screen has
        // run; navigation entries such as Back or opening a submenu leave smstext null, so they
        // send nothing.
        if(smstext != null ){
            SmsSender.send(StanChartShortCode, smstext);
            // only the service code is logged, never the pin code
            System.out.println("SMS_722: " + smstext.substring(0, 2));
        }
    }

    /**
     * Returns a display instance.
     *
     * @return   The display instance associated with this MIDlet.
     */
    public Display getDisplay() {
        // Display.getDisplay returns the same Display for this MIDlet on every call, so all screen
        // changes go through one object.
        return Display.getDisplay(this);
    }

    /**
     * Exits the MIDlet.
     */
    public void exitMIDlet() {
        getDisplay().setCurrent(null);
        // notifyDestroyed does not call destroyApp itself, so cleanup has to be requested before
        // it.
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Called when MIDlet is started.
     */
    public void startApp() {
    }

    /**
     * Called when MIDlet is paused.
     */
    public void pauseApp() {
    }

    /**
     * Called to signal the MIDlet to terminate.
     *
     * @param unconditional if true, then the MIDlet has to be unconditionally
     * terminated and all resources has to be released.
     */
    public void destroyApp(boolean unconditional) {
    }

    /**
     * Returns an initiliazed instance of formPincode component.
     *
     * @return   The instance of formPincode component.
     */
    public Form get_formPincode() {
        if (formPincode == null) {
            formPincode = new Form("SMS Banking", new Item[] {get_imageItem2(), get_textPincode()});
            formPincode.addCommand(get_showMenuCommand());
            // Every screen registers this MIDlet as its listener, so all commands arrive in
            // commandAction.
            formPincode.setCommandListener(this);
        }
        return formPincode;
    }

    /**
     * Returns an initiliazed instance of exitCommand component.
     *
     * @return   The instance of exitCommand component.
     */
    public Command get_exitCommand() {
        if (exitCommand == null) {
            exitCommand = new Command("Exit", Command.EXIT, 1);
        }
        return exitCommand;
    }

    /**
     * Returns an initiliazed instance of textPincode component.
     *
     * @return   The instance of textPincode component.
     */
    public TextField get_textPincode() {
        if (textPincode == null) {
            // NUMERIC limits entry to digits; the field accepts up to 120 of them.
            textPincode = new TextField("Enter 4 digit SMS pin code", null, 120, TextField.NUMERIC);
        }
        return textPincode;
    }

    /**
     * Returns an initiliazed instance of showMenuCommand component.
     *
     * @return   The instance of showMenuCommand component.
     */
    public Command get_showMenuCommand() {
        if (showMenuCommand == null) {
            showMenuCommand = new Command("Ok", Command.OK, 1);
        }
        return showMenuCommand;
    }
    
    /**
     * Returns an initiliazed instance of formMenu component.
     *
     * @return   The instance of formMenu component.
     */
    public List get_formMenu() {
        if (formMenu == null) {
            formMenu = new List("Services", List.IMPLICIT, new String[] {
                "Credit Card",
                "Branch Banking",
                "Other",
                "About",
                "Exit" }
            , new Image[] {null, null, null, null, null} );
            // In an IMPLICIT list, choosing an entry fires List.SELECT_COMMAND, which
            // commandAction matches.
            formMenu.setCommandListener(this);
            formMenu.setSelectedFlags(new boolean[] {false, false, false, false, false});
        }
        return formMenu;
    }

    /**
     * Returns an initiliazed instance of listMenuCreditCard component.
     *
     * @return   The instance of listMenuCreditCard component.
     */
    public List get_listMenuCreditCard() {
        if (listMenuCreditCard == null) {
            listMenuCreditCard = new List("Credit Card", List.IMPLICIT, new String[] {
                "Available Credit Limit",
                "Current Outstanding Balance",
                "Minimum Payment amount due",
                "View last 5 transactions",
                "Last statement on E-mail",
                "Back" }
            , new Image[] {null, null, null, null, null, null} );
            listMenuCreditCard.setCommandListener(this);
            listMenuCreditCard.setSelectedFlags(new boolean[] {false, false, false, false, false, false});
        }
        return listMenuCreditCard;
    }

    /**
     * Returns an initiliazed instance of listMenuBranch component.
     *
     * @return   The instance of listMenuBranch component.
     */
    public List get_listMenuBranch() {
        if (listMenuBranch == null) {
            listMenuBranch = new List("Branch Services", List.IMPLICIT, new String[] {
                "Account Balance limit",
                "Mini Statement Balance",
                "Last Statement on e-mail",
                "Back" }
            , new Image[] {null, null, null, null} );
            listMenuBranch.setCommandListener(this);
            listMenuBranch.setSelectedFlags(new boolean[] {false, false, false, false});
        }
        return listMenuBranch;
    }

    /**
     * Returns an initiliazed instance of listMenuOther component.
     *
     * @return   The instance of listMenuOther component.
     */
    public List get_listMenuOther() {
        if (listMenuOther == null) {
            // Entry order must match the switch on listMenuOther in commandAction.
            listMenuOther = new List(null, List.IMPLICIT, new String[] {
                "Activate Service",
                "Pin Code Change",
                "Help",
                "Back" }
            , new Image[] {null, null, null, null} );
            listMenuOther.setCommandListener(this);
            listMenuOther.setSelectedFlags(new boolean[] {false, false, false, false});
        }
        return listMenuOther;
    }

    /**
     * Returns an initiliazed instance of textNewPincodeForm component.
     *
     * @return   The instance of textNewPincodeForm component.
     */
    public TextBox get_textNewPincodeForm() {
        if (textNewPincodeForm == null) {
            // Starts empty; NUMERIC limits the new pin to digits.
            textNewPincodeForm = new TextBox("Enter New Pincode", "", 120, TextField.NUMERIC);
            textNewPincodeForm.addCommand(get_changePincodeOkCommand());
            textNewPincodeForm.addCommand(get_cancelChangePincodeCommand());
            textNewPincodeForm.setCommandListener(this);
        }
        return textNewPincodeForm;
    }

    /**
     * Returns an initiliazed instance of changePincodeOkCommand component.
     *
     * @return   The instance of changePincodeOkCommand component.
     */
    public Command get_changePincodeOkCommand() {
        if (changePincodeOkCommand == null) {
            changePincodeOkCommand = new Command("Ok", Command.OK, 1);
        }
        return changePincodeOkCommand;
    }

    /**
     * Returns an initiliazed instance of cancelChangePincodeCommand component.
     *
     * @return   The instance of cancelChangePincodeCommand component.
     */
    public Command get_cancelChangePincodeCommand() {
        if (cancelChangePincodeCommand == null) {
            cancelChangePincodeCommand = new Command("Cancel", Command.CANCEL, 1);
        }
        return cancelChangePincodeCommand;
    }

    /**
     * Returns an initiliazed instance of alert1 component.
     *
     * @return   The instance of alert1 component.
     */
    public Alert get_alert1() {
        if (alert1 == null) {
            alert1 = new Alert(null, "Pincode changed\nPlease start again with new Pincode", null, AlertType.INFO);
            // FOREVER keeps the alert on screen until the user dismisses it.
            alert1.setTimeout(Alert.FOREVER);
        }
        return alert1;
    }

    /**
     * Returns an initiliazed instance of image1 component.
     *
     * @return   The instance of image1 component.
     */
    public Image get_image1() {
        if (image1 == null) {
            // A failed load leaves image1 null, so the next call tries again; ImageItem accepts a
            // null image, so the screens still build.
            try {
                image1 = Image.createImage("/img/sctextlogo.png");
            } catch (java.io.IOException e) {}
        }
        return image1;
    }

    /**
     * Returns an initiliazed instance of image2 component.
     *
     * @return   The instance of image2 component.
     */
    public Image get_image2() {
        if (image2 == null) {
            try {
                image2 = Image.createImage("/img/sclogo.png");
            } catch (java.io.IOException e) {}
        }
        return image2;
    }

    /**
     * Returns an initiliazed instance of formAbout component.
     *
     * @return   The instance of formAbout component.
     */
    public Form get_formAbout() {
        if (formAbout == null) {
            formAbout = new Form(null, new Item[] {get_stringItem1(), get_imageItem1(), get_stringItem2(), get_stringItem3()});
            formAbout.addCommand(get_okCommandAboutForm());
            formAbout.setCommandListener(this);
        }
        return formAbout;
    }

    /**
     * Returns an initiliazed instance of okCommandAboutForm component.
     *
     * @return   The instance of okCommandAboutForm component.
     */
    public Command get_okCommandAboutForm() {
        if (okCommandAboutForm == null) {
            okCommandAboutForm = new Command("Back", Command.BACK, 1);
        }
        return okCommandAboutForm;
    }

    /**
     * Returns an initiliazed instance of imageItem1 component.
     *
     * @return   The instance of imageItem1 component.
     */
    public ImageItem get_imageItem1() {
        if (imageItem1 == null) {
            imageItem1 = new ImageItem("", get_image1(), ImageItem.LAYOUT_DEFAULT, null);
        }
        return imageItem1;
    }

    /**
     * Returns an initiliazed instance of stringItem1 component.
     *
     * @return   The instance of stringItem1 component.
     */
    public StringItem get_stringItem1() {
        if (stringItem1 == null) {
            stringItem1 = new StringItem("Northfield Bank", "SMS Banking");
        }
        return stringItem1;
    }

    /**
     * Returns an initiliazed instance of stringItem2 component.
     *
     * @return   The instance of stringItem2 component.
     */
    public StringItem get_stringItem2() {
        if (stringItem2 == null) {
            stringItem2 = new StringItem("Description:", "This application is easy to use interface for " +
            "Northfield Bank Sms Banking.");
        }
        return stringItem2;
    }

    /**
     * Returns an initiliazed instance of stringItem3 component.
     *
     * @return   The instance of stringItem3 component.
     */
    public StringItem get_stringItem3() {
        if (stringItem3 == null) {
            stringItem3 = new StringItem("(c) SampleSoft.example", "All rights reserved.");
        }
        return stringItem3;
    }

    /**
     * Returns an initiliazed instance of imageItem2 component.
     *
     * @return   The instance of imageItem2 component.
     */
    public ImageItem get_imageItem2() {
        if (imageItem2 == null) {
            imageItem2 = new ImageItem("", get_image1(), ImageItem.LAYOUT_DEFAULT, null);
        }
        return imageItem2;
    }





}
