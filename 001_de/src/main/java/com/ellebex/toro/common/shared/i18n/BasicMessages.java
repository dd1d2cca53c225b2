/*
 * Declares message keys under the "Basic/Messages/" prefix in the "BasicMessages" dictionary. Each
 * method stands for one message and carries its default English text, written in
 * MessageFormat-style patterns. The numbered placeholders take the method arguments in order: {0}
 * is the first argument, {1} the second, and so on.
 */
package com.ellebex.toro.common.shared.i18n;

import de.braretix.gwt.i18n.dynamic.client.DynamicI18n;
import de.braretix.onx.common.shared.property.marker.DynamicPropertyMessages;
import de.braretix.propeye.property.Properties;

import org.jspecify.annotations.Nullable;

@DynamicI18n.DynamicI18nDictionaryName("BasicMessages")
@Properties.KeyPrefix("Basic/Messages/")
public interface BasicMessages extends DynamicPropertyMessages {
    
    /**
     * The argument fills {0}, so delete("photo") gives "Delete photo" with the default text.
     */
    @Properties.DefaultValue("Delete {0}")
    public String delete(final String x);

    /**
     * The int count is inserted in parentheses, for example 3 gives "Contact requests (3)".
     */
    @Properties.DefaultValue("Contact requests ({0})")
    public String xfreundesEinladungen(int contactRequests);
    
    @Properties.DefaultValue("No {0} entered. Do you want to send this message?")
    public String sureYouWantToSendMsgWithout(String field);

    @Properties.DefaultValue("The text entered is too long. A maximum of {0} characters are allowed.")
    public String messageTextTooLong(int maxLength);

    @Properties.DefaultValue("{0} is too long.")
    public String tooLong(String fieldName);
    
    @Properties.DefaultValue("Upload {0}")
    public String upload(String fieldName);

    /**
     * Both ints are placed around a slash, so remaining(3, 10) gives "(3/10)".
     */
    @Properties.DefaultValue("({0}/{1})")
    public String remaining(int x, int y);
    
    /**
     * The escaped quotes put literal double quotes around the field name in the message.
     */
    @Properties.DefaultValue("Please fill the \"{0}\".")
    public String fillFieldx(String fieldName);

    @Properties.DefaultValue("The time and date entered in field \"{0}\" is invalid.")
    public String enteredDateAndTimeInvalid(String fieldName);

    @Properties.DefaultValue("The date entered in field \"{0}\" is invalid.")
    public String enteredDateInvalid(String fieldName);

    @Properties.DefaultValue("The time entered in field \"{0}\" is invalid.")
    public String enteredTimeInvalid(String field);

    @Properties.DefaultValue("The data of field \"{0}\" are invalid.")
    public String fieldInvalidData(String field);
    
    @Properties.DefaultValue("Please enter a valid number in field \"{0}\" ")
    public String notANumber(String fieldName);

    /**
     * Bounds are typed as Number, so integer and decimal limits share one key; the field name
     * fills {0}, min {1} and max {2}.
     */
    @Properties.DefaultValue("The number of field \"{0}\" is not between {1} and {2}")
    public String numberRangeNotAllowed(String fieldName, Number min, Number max);

    @Properties.DefaultValue("Field \"{0}\": start time after end time is not allowed")
    public String startAfterEndTime(String fieldName);

    @Properties.DefaultValue("This action is only allowed for Admins and Co-Admins of \"{0}\".")
    public String youAreNotAdminOfX(String groupOrGroupRequestName);

    /**
     * Unlike numberRangeNotAllowed, the bounds arrive as Strings, so any date formatting must
     * happen before the call.
     */
    @Properties.DefaultValue("The date in \"{0}\" is not between {1} and {2}.")
    public String dateNotBetweenXAndY(String fieldName, String min, String max);

    /**
     * The singular form is a separate key with no argument; xComments takes the count for the
     * other form.
     */
    @Properties.DefaultValue("1 comment")
    public String oneComment();

    @Properties.DefaultValue("{0} comments")
    public String xComments(final int x);

    /**
     * current fills {0} and total fills {1}, for example 2 and 5 give "File 2 of 5".
     */
    @Properties.DefaultValue("File {0} of {1}")
    public String uploadedXOfYFiles(int current, int total);
    
    @Properties.DefaultValue("Photo {0} of {1}")
    public String uploadedXOfYPhotos(int current, int total);
    
    /**
     * The number format with pattern 0.0 prints each float with one decimal, so 512.0f and 2048.0f
     * give "512.0 of 2048.0 KB".
     */
    @Properties.DefaultValue("{0,number,0.0} of {1,number,0.0} KB")
    public String uploadedXOfYKBs(float current, float total);

    @Properties.DefaultValue("{0,number,0.0} of {1,number,0.0} MB")
    public String uploadedXOfYMBs(float current, float total);

    @Properties.DefaultValue("Current file: {0}")
    public String currentFile(String filename);

    @Properties.DefaultValue("Current photo: {0}")
    public String currentPhoto(String filename);
    
    @Properties.DefaultValue("Could not upload {0}")
    public String couldNotUpload(String filename);

    /**
     * The filename fills {0}; the float fills {1} and is printed with one decimal followed by
     * "MB".
     */
    @Properties.DefaultValue("{0} exceeds the limit of {1,number,0.0} MB")
    public String uploadErrorFileExceedsSizeLimit(String filename, float maxKB);
    
    @Properties.DefaultValue("{0} is empty")
    public String uploadErrorZeroByteFile(String filename);

    /**
     * The filename may be null, as the annotation allows.
     */
    @Properties.DefaultValue("{0} is not a JPG, PNG or GIF file")
    public String uploadErrorInvalidFiletype(@Nullable String filename);

    @Properties.DefaultValue("{0} more")
    public String xMore(int x);

    @Properties.DefaultValue("Page {0}")
    public String page(int x);

    /**
     * Width fills {0} and height fills {1}, each followed by "px" in the text.
     */
    @Properties.DefaultValue("File exceeds image dimension restrictions. Dimensions must not exceed {0}px in width or {1}px in height.")
    public String fileExceedsImageDimensionRestrictions(int w, int h);
    
    @Properties.DefaultValue("File exceeds the limit of {0} bytes.")
    public String imageSizeUnacceptable(int maxImageUploadSizeBytes);

    /**
     * This is the generic form of the "X of Y" messages, without a file or photo noun, for example
     * 4 and 9 give "4 of 9".
     */
    @Properties.DefaultValue("{0} of {1}")
    public String positionXOfY(int x, int y);
    
    @Properties.DefaultValue("Import \"{0}\" into my calendar (ICS export)")
    public String retrieveICS(String fieldName);

    @Properties.DefaultValue("Visible for: {0}")
    public String visibleForRoles(String fieldName);

    @Properties.DefaultValue("All Pages")
    public String myRootEntityHierarchy(String fieldName);

}
