/*
 * Stores one inbox message as a Sugar ORM row. The InboxMessage constructor copies a received
 * message's fields, tags the row with a profile id and marks it unread. The no-argument
 * constructor keeps the field defaults for rows the ORM builds itself. getDateString turns the
 * stored compact timestamp into a display string.
 */
package ru.garvefen.mobilebanksdk.dto.dbmodel;

import com.orm.SugarRecord;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ru.garvefen.mobilebanksdk.model.InboxMessage;

public class MessageRecord extends SugarRecord implements Serializable {
    /**
     * Pattern for timestamp: fourteen digits running from year down to second, with no separators.
     */
    private static final String DATE_FORMAT = "yyyyMMddHHmmss";
    String timestamp = "";
    String title = "";
    String text = "";
    String sender = "";
    /**
     * Starts as read; only the InboxMessage constructor sets it to false.
     */
    boolean isRead = true;
    /**
     * Marked transient, so Java serialization skips it and a deserialized record comes back
     * unselected.
     */
    transient boolean selected = false;
    String owner;

    public MessageRecord(InboxMessage message, String profileId) {

        timestamp = message.getTimestamp();
        title = message.getTitle();
        text = message.getText();
        sender = message.getSender();
        owner = profileId;
        isRead = false;
    }

    public MessageRecord() {
    }

    /**
     * Parses timestamp with DATE_FORMAT, then formats the result with the default locale's long
     * date style and short time style. On a ParseException it prints the stack trace and returns
     * null.
     */
    public String getDateString() {
        try {
            Date date = new SimpleDateFormat(DATE_FORMAT).parse(timestamp);
            return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT)
                    .format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public String getSender() {
        return sender;
    }

    public String getText() {
        return text;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The Boolean is unboxed into the primitive field, so passing null throws
     * NullPointerException; setSelected behaves the same way.
     */
    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
