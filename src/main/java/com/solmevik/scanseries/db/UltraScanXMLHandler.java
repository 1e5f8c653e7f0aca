/*
 * Builds an UltraScanXml from an application configuration document as a SAX callback handler.
 * startElement reads each tag's attributes into a fresh temporary object, such as a group, icon,
 * schema column, set entry, location list item, manufacturer, attribute, category, device or
 * special case, and raises an in* flag for the enclosing section. characters gathers element text
 * into nodeValue, which each start tag resets. endElement lowers the flags and hands each finished
 * object to data through its add methods. The application element has to come first because later
 * steps read the language it stores, and since a handler keeps its flags and data afterwards, each
 * document needs a new one.
 */
package com.solmevik.scanseries.db;

import android.util.Log;

import com.solmevik.scanseries.language.AttributeTranslation;
import com.solmevik.scanseries.language.DeviceTypeTranslation;
import com.solmevik.scanseries.scan.Scanner;

import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class UltraScanXMLHandler extends DefaultHandler {
	
	private String tempItemId;
	private boolean inFloor;
	private boolean inDirection;
	private boolean inLocation;
	private boolean inDescription;
	private DeviceTypeTranslation tempTranslation;
	
    /**
     * Text of the element being read; endElement reads it as the text gathered since the most
     * recent start tag, which for leaf tags such as url, base64 and attribute is their whole
     * content.
     */
    StringBuffer nodeValue = new StringBuffer();
    public UltraScanXml data = null;

	private boolean inIcon = false;
	private boolean inLocationSets = false;
	private boolean inLocationSet = false;
	private boolean inBuilding = false;
	private boolean inManufacturerSet = false;
	private boolean inManufacturer = false;
	private boolean inAttributeSet = false;
	private boolean inAttribute = false;
	private boolean inCategories = false;
	private boolean inCategory = false;
	private boolean inDeviceTypes = false;
	private boolean inId = false;
	private boolean inDevice = false;
	private boolean inSpecialCase = false;
	private boolean inSchemaColumn = false;
	private boolean inGroups = false;
	private boolean inTranslations = false;
	private boolean inTranslation = false;
	private icon tempIcon = null;
	private String tempManufacturerSetId = null;
	private String tempManufacturerSetLanguage = "EN";
	private manufacturer tempManufacturer = null;
	private String tempLookupId = null;
	private String tempLookupEnglish = null;
	private lookup tempLookup = null;
	private category tempCategory = null;
	private id tempId = null;
	private device tempDevice = null;
	private deviceattribute tempDeviceAttribute = null;
	private specialcase tempSpecialCase = null;
	private specialcaseattribute tempSpecialCaseAttribute = null;
	private schemacolumn tempSchemaColumn = null;
	private schemacolumnoverride tempSchemaColumnOverride = null;
	private group tempGroup = null;
	private String tempLocationSetLanguage = "EN";
	private locationset tempLocationSet = null;
	private boolean inServiceSets = false;
	private boolean inServiceSet = false;
	private boolean inCommentSets = false;
	private boolean inCommentSet = false;
	private boolean inSolutionSets = false;
	private boolean inSolutionSet = false;
	private serviceset tempServiceSet = null;
	private commentset tempCommentSet = null;
	private solutionset tempSolutionSet = null;
	private String tempServiceSetId;
	private String tempLocationSetId;
	private String tempCommentSetId;
	private String tempSolutionSetId;
	private String tempServiceSetsLanguage;
	private String tempSolutionSetsLanguage;
	private String tempCommentSetsLanguage;
	private boolean inModels;

	/**
	 * Starts with an empty UltraScanXml; every parsed object is added to this one instance, which
	 * getUltraScanXMLData later returns.
	 */
	public UltraScanXMLHandler() {
		this.data = new UltraScanXml();
	}

	/**
	 * The section checks below are separate ifs rather than an else chain, so one closing tag can
	 * act in several blocks. For example, an attribute end inside an attributeset first passes
	 * tempLookup to data.addLookup and only further down does handleAttributeSet set that lookup's
	 * value from nodeValue, so reordering the blocks changes what each step sees.
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		// Clearing inModels lets service tags after the models section reach startElement's
		// service branch again.
		if(inModels)
			if (isTag("models", localName))
				this.inModels = false;

		if (inGroups) {
			if (isTag("groups", localName)) {
				this.inGroups = false;
			}
			
			// Group ends are only honoured inside groups, matching startElement, which builds
			// groups only there.
			if (isTag("group", localName)) {
				if(this.tempGroup!=null)
					this.data.addGroup(this.tempGroup);
			}
		}
		
		// These four flags pick how a listitem start builds its locationset, so each must drop as
		// soon as its section closes.
		if (isTag("floor", localName)) {
			this.inFloor = false;
		} else if (isTag("direction", localName)) {
			this.inDirection = false;
		} else if (isTag("location", localName)) {
			this.inLocation = false;
		} else if (isTag("description", localName)) {
			this.inDescription = false;
		}

		if(inTranslation)
			if (isTag("devicetypetranslation", localName)) {
				inTranslation = false;
				data.addDeviceTypeTranslation(tempTranslation);
			}
		
		
		// A closing attribute goes to the first open owner in the order device, special case,
		// attribute set; with none of them open it is not stored here.
		if(inAttribute)
			if (isTag("attribute", localName)) {
				inAttribute = false;
				if (inDevice) {
					tempDevice.addAttribute(tempDeviceAttribute);
				}else if(inSpecialCase){
					tempSpecialCase.addAttribute(tempSpecialCaseAttribute);
				}else if(inAttributeSet){
					data.addLookup(tempLookup);
				}
			}
		
		// Each service end inside a serviceset adds the entry built at its start, which already
		// carries the enclosing set's id; comments and solutions below follow the same pattern.
		if (inServiceSets)
			if (inServiceSet) {
				if (isTag("service", localName)) {
					if(tempServiceSet!=null)
						data.addServiceSet(tempServiceSet);
					
				} else if (isTag("serviceset", localName)) {
					inServiceSet = false;
				} 
				else if (isTag("servicesets", localName)) {
					inServiceSets = false;
					}
				}
		if (inCommentSets)
			if (inCommentSet) {
				if (isTag("comment", localName)) {
					if(tempCommentSet!=null)
						data.addCommentSet(tempCommentSet);
					
				} else if (isTag("commentset", localName)) {
					inCommentSet = false;
				} 
				else if (isTag("commentsets", localName)) {
					inCommentSets = false;
					}
				}
		
		if (inSolutionSets)
			if (inSolutionSet) {
				if (isTag("solution", localName)) {
					if(tempSolutionSet!=null)
						data.addSolutionSet(tempSolutionSet);
				} else if (isTag("solutionset", localName)) {
					inSolutionSet = false;
				} else if (isTag("solutionsets", localName)) {
					inSolutionSets = false;
					}
				}
		
		// Each column end adds the schemacolumn that its own start tag created.
		if(inSchemaColumn)
			if (isTag("column", localName)) {
				data.addListSchemaColumn(tempSchemaColumn);
				}
		
		// Inside an attribute set, every end tag other than attributeset is passed to
		// handleAttributeSet, which only acts on attribute.
		if(inAttributeSet)
			if (isTag("attributeset", localName)) {
				inAttributeSet = false;
				} else {
					handleAttributeSet(localName);
					}
		
		// A listitem end adds the locationset built by its start tag once a locationset has begun.
		if (inLocationSet) {
			if (isTag("listitem", localName)) {
				data.addLocationSet(tempLocationSet);
			}
		}
			
		
		// Building is cleared before the icon check below, so an icon closing after its building
		// has ended counts as a template icon again.
		if (isTag("building", localName))
			inBuilding = false;

		// An icon end files the icon as a template icon only outside a building and a device; url
		// and base64 ends inside it fill tempIcon through handleIcon.
		if (inIcon) 
			if (isTag("icon", localName)) {
				inIcon = false;
				if(!inBuilding)
					if(!inDevice)
						data.addListTemplateIcon(tempIcon);
				} else {
					handleIcon(localName);
				}
		

		// Each manufacturer is added when it closes, carrying the manufacturerset id that was
		// current at its start tag.
		if(inManufacturer)
			if (isTag("manufacturer", localName)) {
					inManufacturer = false;
					data.addManufacturer(tempManufacturer);
				}
		
		if(inManufacturerSet)
			if (isTag("manufacturerset", localName)) {
				inManufacturerSet = false;
			}
			
		
		if(inCategories)
			if (isTag("categories", localName)) {
				inCategories = false;
			} 
		// Only categories started inside a categories section set inCategory, so only those reach
		// addCategory.
		if(inCategory)
			if (isTag("category", localName)) {
				inCategory = false;
				data.addCategory(tempCategory);
			} 
		
		if(inDeviceTypes)
			if (isTag("devicetypes", localName)) {
				inDeviceTypes = false;
			}
		
		
		// url and base64 inside an id element are written to the tempIcon its start tag made, not
		// tempId, so they leave the last template icon alone.
		if(inId)
			if (isTag("id", localName)) {
				inId = false;
			} else {
				handleIcon(localName);
			}
		
		// The device is added once and tempDevice is then nulled so no later end tag can add it
		// again; special cases below work the same way.
		if(inDevice)
			if (isTag("device", localName)) {
				inDevice = false;
				if(tempDevice!=null){
					data.addDevice(tempDevice);
					tempDevice = null;
				}
			}
		if(inSpecialCase)
			if (isTag("specialcase", localName)) {
				inSpecialCase = false;
				if(tempSpecialCase!=null){
					data.addSpecialCase(tempSpecialCase);
					tempSpecialCase = null;
				}
			}
	}

	/**
	 * The first branch of this else-if chain whose tag matches wins, so a later branch for the
	 * same name runs only when an earlier one's extra condition fails, as with category and
	 * device. After the chain nodeValue is replaced so that text is gathered afresh from this tag
	 * on.
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// The language stored here is read by the attribute branch and both handleLanguage
		// methods, so this element must be parsed before any of them.
		if (isTag("application", localName)) {
			data.setAppName(attributes.getValue("name"));
			data.setAppVersion(attributes.getValue("version"));
			data.setLanguage(attributes.getValue("lang"));
			data.setAppId(attributes.getValue("appid"));
			data.setDefaultDevice(attributes.getValue("defaultDevice"));
			
		}else if(isTag("models", localName)){
			this.inModels = true;
		} else if (isTag("groups", localName)) {
			this.inGroups = true;

		} else if (inGroups && isTag("group", localName)) {
			tempGroup = new group();
			tempGroup.setGroupid(attributes.getValue("id"));
			tempGroup.setCommand(attributes.getValue("command"));
			tempGroup.setValue1(attributes.getValue("value1"));
			tempGroup.setValue2(attributes.getValue("value2"));
			tempGroup.setValue3(attributes.getValue("value3"));
		} else if (isTag("building", localName)) {
			this.inBuilding = true;
		} else if (isTag("icon", localName)) {
			this.inIcon = true;
			String size = attributes.getValue("size");
			this.tempIcon = new icon();
			this.tempIcon.setSize(size);

		} else if (isTag("schema", localName)) {
			String version = attributes.getValue("version");
			data.getSchemarow().setVersion(version);

		} else if (isTag("column", localName)) {
			this.inSchemaColumn = true;
			tempSchemaColumn = new schemacolumn();
			String dbField = attributes.getValue("db");
			tempSchemaColumn.setDb(dbField);
			
			String columnType = attributes.getValue("type");
			tempSchemaColumn.setType(columnType);

			// Integer.parseInt throws NumberFormatException on a non-numeric size, which ends the
			// parse; a missing size leaves the schemacolumn's default.
			String sizeString = attributes.getValue("size");
			if (sizeString != null)
				tempSchemaColumn.setSize(Integer.parseInt(sizeString));
			// Only the exact lower-case text true gives true, so TRUE gives false; a missing
			// attribute leaves the default untouched.
			String required = attributes.getValue("isrequired");
			if(required!=null)
				tempSchemaColumn.setRequired(required.equals("true"));
			String clearOnTypeChange = attributes.getValue("clearontypechange");
			if(clearOnTypeChange!=null)
				tempSchemaColumn.setClearOnTypeChange(clearOnTypeChange.equals("true"));
			String clearOnNewInspection = attributes.getValue("clearonnewinspection");
			if(clearOnNewInspection!=null)
				tempSchemaColumn.setClearOnNewInspection(clearOnNewInspection.equals("true"));

		} else if (isTag("barcodesetup", localName)) {
			String acceptedTypes = attributes.getValue("acceptedtypes");
			data.setBarcodeSetupTypes(acceptedTypes);
	
			String minLength = attributes.getValue("minlength");
			data.setBarcodeSetupMinLength(minLength);

			String maxLength = attributes.getValue("maxlength");
			data.setBarcodeSetupMaxLength(maxLength);

		} else if (isTag("servicesets", localName)) {
			this.inServiceSets = true;
			tempServiceSetsLanguage = attributes.getValue("lang");
			
		} else if (isTag("serviceset", localName)) {
			this.inServiceSet = true;
			tempServiceSetId = attributes.getValue("id");
		} else if (isTag("devicetypes", localName)) {
			this.inDeviceTypes = true;
		} else if (isTag("service", localName)) {
			// Service tags inside models are ignored; this return also skips the nodeValue reset
			// at the end of the method.
			if(inModels)
				return;
			// Inside a serviceset a service becomes a set entry under the set's id. Inside a
			// device or special case it names the set that owner uses, and a defaultservice
			// attribute adds a DeviceTypeService pairing the owner's type with that service.
			if (inServiceSet) {
				tempServiceSet = new serviceset();
				tempServiceSet.setName(attributes.getValue("name"));
				handleLanguage(attributes);
				tempServiceSet.setId(tempServiceSetId);
			} else if (inDevice) {
				tempDevice.setServiceset(attributes.getValue("set"));
				if (attributes.getValue("defaultservice")!=null)
					data.addDeviceTypeService(new DeviceTypeService(
							tempDevice.getType(),
							attributes.getValue("defaultservice")));
			} else if (inSpecialCase) {
				tempSpecialCase.setServiceset(attributes.getValue("set"));
				if (attributes.getValue("defaultservice")!=null)
					data.addDeviceTypeService(new DeviceTypeService(tempSpecialCase.getType(),
							attributes.getValue("defaultservice")));
			}
		} else if (isTag("commentsets", localName)) {
			this.inCommentSets = true;
			tempCommentSetsLanguage = attributes.getValue("lang");
	
		} else if (isTag("commentset", localName)) {
			this.inCommentSet = true;
			tempCommentSetId = attributes.getValue("id");
		} else if (isTag("comment", localName)) {
			if (inCommentSet) {
				tempCommentSet = new commentset();
				tempCommentSet.setName(attributes.getValue("name"));
				handleLanguage(attributes);
				tempCommentSet.setId(tempCommentSetId);
			} else if (inDevice) {
				tempDevice.setCommentset(attributes.getValue("set"));
			} else if (inSpecialCase) {
				tempSpecialCase.setCommentset(attributes.getValue("set"));
			}
		} else if (isTag("solutionsets", localName)) {
			this.inSolutionSets = true;
			tempSolutionSetsLanguage = attributes.getValue("lang");
			
		} else if (isTag("solutionset", localName)) {
			this.inSolutionSet = true;
			tempSolutionSetId = attributes.getValue("id");
		} else if (isTag("solution", localName)) {
			if (inSolutionSet) {
				tempSolutionSet = new solutionset();
				tempSolutionSet.setName(attributes.getValue("name"));
				handleLanguage(attributes);
				tempSolutionSet.setId(tempSolutionSetId);
			} else if (inDevice) {
				tempDevice.setSolutionset(attributes.getValue("set"));
			} else if (inSpecialCase) {
				tempSpecialCase.setSolutionset(attributes.getValue("set"));
			}
		} else if (isTag("locationsets", localName)) {
			this.inLocationSets = true;
			tempLocationSetLanguage = attributes.getValue("lang");
	
		} else if (isTag("locationset", localName)) {
			this.inLocationSet = true;
			tempLocationSetId = attributes.getValue("id");
		} else if (isTag("floor", localName)) {
			this.inFloor = true;
			// floor and direction store their own tag name in tempItemId, which their list items
			// take as the locationset id.
			this.tempItemId = "floor";
		} else if (isTag("direction", localName)) {
			this.inDirection = true;
			this.tempItemId = "direction";
		} else if (isTag("location", localName)) {
			this.inLocation = true;
		} else if (isTag("description", localName)) {
			this.inDescription = true;
		} else if (isTag("category", localName) && !this.inCategories) {
			this.tempItemId = (attributes.getValue("id"));
		} else if (isTag("listitem", localName)) {
			if (this.inFloor) {
				this.tempLocationSet = new locationset();
				this.tempLocationSet.setLocationsetid(tempLocationSetId);
				this.tempLocationSet.setId(this.tempItemId);
				this.tempLocationSet.setName(attributes.getValue("name"));
				this.tempLocationSet.setList(attributes.getValue("list"));
				// summarysort must be present and numeric here; Integer.parseInt throws
				// NumberFormatException on null or other text.
				this.tempLocationSet.setSort(Integer.parseInt(attributes.getValue("summarysort")));
				handleLanguage(attributes);
			} else if (this.inDirection) {
				this.tempLocationSet = new locationset();
				this.tempLocationSet.setLocationsetid(tempLocationSetId);
				this.tempLocationSet.setId(this.tempItemId);
				this.tempLocationSet.setName(attributes.getValue("name"));
				this.tempLocationSet.setList(attributes.getValue("list"));
				this.tempLocationSet.setLabel(attributes.getValue("label"));
				this.tempLocationSet.setSort(Integer.parseInt(attributes.getValue("summarysort")));
				handleLanguage(attributes);
			} else if (this.inLocation || this.inDescription){
				// Location and description items take a fixed id from the open section and get
				// neither a sort nor a label.
				this.tempLocationSet = new locationset();
				if(this.inLocation)
					this.tempLocationSet.setId("location");
				if(this.inDescription)
					this.tempLocationSet.setId("description");
				this.tempLocationSet.setLocationsetid(tempLocationSetId);
				this.tempLocationSet.setCategory(this.tempItemId);
				this.tempLocationSet.setName(attributes.getValue("name"));
				this.tempLocationSet.setList(attributes.getValue("list"));
				handleLanguage(attributes);
			}
		} else if (isTag("manufacturersets", localName)) {
			this.tempManufacturerSetLanguage = (attributes.getValue("lang"));
		} else if (isTag("manufacturerset", localName)) {
			this.inManufacturerSet = true;
			this.tempManufacturerSetId = (attributes.getValue("id"));
		} else if (isTag("manufacturer", localName)) {
			this.inManufacturer = true;
			this.tempManufacturer = new manufacturer();
			this.tempManufacturer.setManufacturerSetId(this.tempManufacturerSetId);
			this.tempManufacturer.setName(attributes.getValue("name"));
			this.tempManufacturer.setUrl(attributes.getValue("url"));
			this.tempManufacturer.setIconurl(attributes.getValue("iconurl"));
		} else if (isTag("attributeset", localName)) {
			this.inAttributeSet = true;
			this.tempLookupId = (attributes.getValue("id"));
		} else if (isTag("attribute", localName)) {
			this.inAttribute = true;
			// Device and special case attributes copy the same fields, and each can also register
			// a schema column override.
			if (inDevice) {
				this.tempDeviceAttribute = new deviceattribute();
				this.tempDeviceAttribute.setType(attributes.getValue("type"));
				this.tempDeviceAttribute.setLabel(attributes.getValue("label"));
				this.tempDeviceAttribute.setSet(attributes.getValue("set"));
				this.tempDeviceAttribute.setDb(attributes.getValue("db"));
				this.tempDeviceAttribute.setMaxLength(attributes.getValue("maxlength"));
				this.tempDeviceAttribute.setValidate(attributes.getValue("validate"));
				this.tempDeviceAttribute.setMinValue(attributes.getValue("minvalue"));
				this.tempDeviceAttribute.setMaxValue(attributes.getValue("maxvalue"));
				//check for schema overrides
				if(attributes.getValue("clearontypechange")!=null || attributes.getValue("clearonnewinspection")!=null){
					tempSchemaColumnOverride = new schemacolumnoverride();
					tempSchemaColumnOverride.setClearOnTypeChange((attributes.getValue("clearontypechange")));
					tempSchemaColumnOverride.setClearOnNewInspection((attributes.getValue("clearonnewinspection")));
					// The override is keyed by the open device's type and the attribute's db
					// field, and it keeps both clear flags as raw strings, unlike the booleans
					// parsed for columns.
					tempSchemaColumnOverride.setDeviceType(this.tempDevice.getType());
					tempSchemaColumnOverride.setField((attributes.getValue("db")));
					data.addListSchemaColumnOverride(tempSchemaColumnOverride);
				}
			}else if (inSpecialCase) {
				tempSpecialCaseAttribute = new specialcaseattribute();
				tempSpecialCaseAttribute.setType(attributes.getValue("type"));
				tempSpecialCaseAttribute.setLabel(attributes.getValue("label"));
				tempSpecialCaseAttribute.setSet(attributes.getValue("set"));
				tempSpecialCaseAttribute.setDb(attributes.getValue("db"));
				tempSpecialCaseAttribute.setMaxLength(attributes.getValue("maxlength"));
				tempSpecialCaseAttribute.setValidate(attributes.getValue("validate"));
				tempSpecialCaseAttribute.setMinValue(attributes.getValue("minvalue"));
				tempSpecialCaseAttribute.setMaxValue(attributes.getValue("maxvalue"));
				//check for schema overrides
				if(attributes.getValue("clearontypechange")!=null || attributes.getValue("clearonnewinspection")!=null){
					tempSchemaColumnOverride = new schemacolumnoverride();
					tempSchemaColumnOverride.setClearOnTypeChange((attributes.getValue("clearontypechange")));
					tempSchemaColumnOverride.setClearOnNewInspection((attributes.getValue("clearonnewinspection")));
					tempSchemaColumnOverride.setDeviceType(this.tempSpecialCase.getType());
					tempSchemaColumnOverride.setField((attributes.getValue("db")));
					data.addListSchemaColumnOverride(tempSchemaColumnOverride);
				}
			} else if (this.tempLookupId != null) {
				this.tempLookup = new lookup();
				this.tempLookup.setId(this.tempLookupId);
				Log.d("UltraScan", this.tempLookupId);
				// For a non-English application the en attribute is kept for handleAttributeSet,
				// which pairs it with the element text; data.getLanguage() must be non-null
				// because toLowerCase is called on it directly.
				if(!data.getLanguage().toLowerCase(Locale.ROOT).equals("en"))
					this.tempLookupEnglish = (attributes.getValue("en"));
			}
		} else if (isTag("devicetypetranslations", localName)) {
			this.inTranslations = true;
		} else if (isTag("devicetypetranslation", localName)) {
			this.inTranslation = true;
			this.tempTranslation = new DeviceTypeTranslation();
			this.tempTranslation.setDevicetype(attributes.getValue("devicetype"));
			this.tempTranslation.setTranslation(attributes.getValue("translation"));
		} else if (isTag("categories", localName)) {
			this.inCategories = true;
		} else if (isTag("category", localName)) {
			this.inCategory = true;
			this.tempCategory = new category();
			this.tempCategory.setName(attributes.getValue("name"));
			this.tempCategory.setLabel(attributes.getValue("label"));
		} else if (isTag("id", localName)) {
			this.inId = true;
			this.tempId = new id();
			this.tempId.setType(attributes.getValue("type"));
			this.tempId.setPrefix(attributes.getValue("prefix"));
			this.tempIcon = new icon();
		} else if (isTag("device", localName) && inDeviceTypes) {
			this.inDevice = true;
			this.tempDevice = new device();
			this.tempDevice.setType((attributes.getValue("type")));
			this.tempDevice.setCategory(attributes.getValue("category"));
		}else if (isTag("specialcase", localName)) {
			this.inSpecialCase = true;
			this.tempSpecialCase = new specialcase();
			this.tempSpecialCase.setType((attributes.getValue("type")));
			this.tempSpecialCase.setCategory(attributes.getValue("category"));
		} else if (isTag("color", localName)){
			// color, mount and shape take their set attribute only inside a special case and are
			// ignored everywhere else.
			if(inSpecialCase)
				tempSpecialCase.setColor(attributes.getValue("set"));
		} else if (isTag("mount", localName)){
			if(inSpecialCase)
				tempSpecialCase.setMount(attributes.getValue("set"));
		} else if (isTag("shape", localName)){
			if(inSpecialCase)
				tempSpecialCase.setShape(attributes.getValue("set"));
		}
		nodeValue = new StringBuffer();
		}

	/**
	 * Records a translation only when the application language is not en in any case and the
	 * element has a non-empty en attribute. With language DE, name Wartung and en Maintenance, it
	 * adds english Maintenance, name Wartung, language de and the application id.
	 */
	private void handleLanguage(Attributes attributes) {
		if(!"en".equalsIgnoreCase(data.getLanguage())){
			AttributeTranslation newTranslation = new AttributeTranslation();
			String english = attributes.getValue("en");
			if(english!=null && !english.isEmpty()){
				newTranslation.setEnglish(english);
				String name = attributes.getValue("name");
				if(name!=null)
					newTranslation.setName(name);
				newTranslation.setLanguage(data.getLanguage().toLowerCase());
				newTranslation.setApplicationId(data.getApplicationId());
				data.addAttributeTranslation(newTranslation);
			}
		}
	}

	/**
	 * For an attribute end, the element text becomes the lookup value and also serves as the
	 * translated name paired with the English text saved at the start tag.
	 */
	private void handleAttributeSet(String localName) {
		if (isTag("attribute", localName)) {
			this.tempLookup.setValue(this.nodeValue.toString());
			handleLanguage(this.tempLookupEnglish,this.nodeValue.toString());
		}
	}

	/**
	 * Follows the same rule as the attribute form, but the caller passes both the English text and
	 * the translated name directly.
	 */
	private void handleLanguage(String english,String name) {
		if(!"en".equalsIgnoreCase(data.getLanguage())){
			AttributeTranslation newTranslation = new AttributeTranslation();
			if(english!=null && !english.isEmpty()){
				newTranslation.setEnglish(english);
				newTranslation.setName(name);
				newTranslation.setLanguage(data.getLanguage().toLowerCase());
				newTranslation.setApplicationId(data.getApplicationId());
				data.addAttributeTranslation(newTranslation);
			}
		}
	}

	/**
	 * Fills tempIcon from the text of a url or base64 end tag and ignores other tags; tempIcon
	 * must already exist from an icon or id start.
	 */
	private void handleIcon(String localName) {
		if (isTag("url", localName)) {
			// these scanner models load icons from the alternate host
			if(Scanner.isXM5() || Scanner.isTC55()){
				// String.replace is literal and rewrites every occurrence, and the second call
				// covers the other host prefix.
				String okUrl = nodeValue.toString().replace("https://m.reports-main.example","https://www.reports-alt.example");
				okUrl = okUrl.replace("https://www.reports-main.example","https://www.reports-alt.example");
				tempIcon.setUrl(okUrl);
			}else{
				tempIcon.setUrl(nodeValue.toString());
			}
		} else if (isTag("base64", localName)) {
			tempIcon.setBase64icon(nodeValue.toString());
		}
		
	}

	/**
	 * Compares ignoring case, so Icon and ICON both match icon.
	 */
	private boolean isTag(String tag, String currentNode) {
		if (currentNode.equalsIgnoreCase(tag))
			return true;
		else
			return false;
	}

	/**
	 * A parser may deliver one element's text in several chunks, so each piece is appended rather
	 * than replacing the buffer.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		nodeValue.append(new String(ch, start, length));
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}

	/**
	 * DefaultHandler.error does nothing, so recoverable parse errors are ignored and parsing
	 * continues.
	 */
	public void error(SAXParseException e) throws SAXException {
		super.error(e);
	}

	/**
	 * Returns the same instance as data, which is complete only after the whole document has been
	 * parsed.
	 */
	public UltraScanXml getUltraScanXMLData() {
		return data;
	}
}
