/*
 * Reads IDL documents from in-memory text with an IDLManager whose extension registrars cover XML
 * Schema, Java, collection and binary types plus a test registrar for one binding extension, and
 * checks what a caller reads back. Tests follow a parsed description from its service to an
 * interface operation's message references and their type definitions across the four type
 * systems, and from its binding to HTTP attributes and extension elements. summary turns a
 * description into text so that a written and re-read document can be compared with the first
 * reading. The remaining tests check the fault codes of bad input and configuration, and changes
 * made to the DOM type objects and type systems of a read document.
 */
package com.galletro.caf.idl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galletro.caf.context.CafIDLInitContext;
import com.galletro.caf.context.CafIDLServiceContext;
import com.galletro.caf.context.handler.IdlContextHandler;
import com.galletro.caf.extensions.idl.TypeSystemContextImpl;
import com.galletro.caf.idl.contexts.IDLServiceContext;
import com.galletro.caf.idl.idl10.Binding;
import com.galletro.caf.idl.idl10.BindingOperation;
import com.galletro.caf.idl.idl10.Description;
import com.galletro.caf.idl.idl10.InterfaceMessageReference;
import com.galletro.caf.idl.idl10.InterfaceOperation;
import com.galletro.caf.idl.idl10.TypeDefinition;
import com.galletro.caf.idl.idl10.enumeration.Direction;
import com.galletro.caf.idl.idl10.extensions.ExtensionDeserializer;
import com.galletro.caf.idl.idl10.extensions.ExtensionElement;
import com.galletro.caf.idl.idl10.extensions.ExtensionRegistrar;
import com.galletro.caf.idl.idl10.extensions.ExtensionRegistry;
import com.galletro.caf.idl.idl10.xml.BindingElement;
import com.galletro.caf.idl.idl10.xml.DescriptionElement;
import com.galletro.caf.idl.internal.idl10.extensions.ExtensionElementImpl;
import com.galletro.caf.idl.manager.IDLManager;
import com.galletro.caf.idl.types.NCName;
import com.galletro.caf.typesystem.TypeProvider;
import com.galletro.caf.typesystem.collections.CollectionEntry;
import com.galletro.caf.typesystem.collections.CollectionType;
import com.galletro.caf.typesystem.BaseTypeObject;
import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.typesystem.TypeSystemBuilder;
import com.galletro.caf.typesystem.binary.BinaryTypeSystem;
import com.galletro.caf.typesystem.binary.dom.DOMBinaryImport;
import com.galletro.caf.typesystem.binary.dom.DOMBinaryTypes;
import com.galletro.caf.typesystem.collections.CollectionsTypeSystem;
import com.galletro.caf.typesystem.collections.dom.DOMCollectionImport;
import com.galletro.caf.typesystem.collections.dom.DOMCollections;
import com.galletro.caf.typesystem.collections.dom.DOMMultipleEntryCollectionType;
import com.galletro.caf.typesystem.java.JavaType;
import com.galletro.caf.typesystem.java.impl.dom.DOMJavaType;
import com.galletro.caf.typesystem.java.impl.dom.DOMJavaTypeSystem;
import com.galletro.caf.typesystem.xmlSchema.XMLSchemaTypeProvider;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.junit.Test;

/**
 * Reads, resolves and writes an IDL document through the IDL manager.
 */
public class IDLDocumentTest {

	/**
	 * Declares one type in each type system under its own namespace (urn:orders, urn:c, urn:b,
	 * urn:j) and refers to each from an input of getOrder. Of the outputs, id names a built-in XML
	 * Schema type, text a standard Java type and missing an element that no schema declares. The
	 * binding carries two extension elements: ext:Operation, which OperationRegistrar handles, and
	 * ext:Other, which nothing registers.
	 */
	static final String IDL = "<description xmlns='http://www.w3.org/ns/wsdl' targetNamespace='urn:orders'"
			+ " xmlns:tns='urn:orders' xmlns:xs='http://www.w3.org/2001/XMLSchema'"
			+ " xmlns:whttp='http://www.w3.org/ns/wsdl/http' xmlns:jts='http://www.galletro.com/adapters/idl1.0/javatype'"
			+ " xmlns:c='http://www.galletro.com/adapters/idl1.0/collections' xmlns:b='http://www.galletro.com/adapters/idl1.0/binary'"
			+ " xmlns:j='http://www.galletro.com/adapters/javatypesystem' xmlns:ext='urn:ext'"
			+ " xmlns:ct='urn:c' xmlns:bt='urn:b' xmlns:jt='urn:j'>"
			+ "<types>"
			+ "<xs:schema targetNamespace='urn:orders'><xs:element name='order' type='xs:string'/></xs:schema>"
			+ "<c:collections targetNamespace='urn:c'><c:collectionType name='Names'><c:entry name='n' type='xs:string'/>"
			+ "</c:collectionType></c:collections>"
			+ "<b:binaryTypes targetNamespace='urn:b'><b:binaryType name='Photo' contentType='image/png'/></b:binaryTypes>"
			+ "<j:javaTypes targetNamespace='urn:j'><j:javaType name='Customer' className='x.Customer' extend='jts:String'/></j:javaTypes>"
			+ "</types>"
			+ "<interface name='OrdersIF'><operation name='getOrder'>"
			+ "<input messageLabel='id' element='tns:order'/><input messageLabel='names' element='ct:Names'/>"
			+ "<input messageLabel='photo' element='bt:Photo'/><input messageLabel='customer' element='jt:Customer'/>"
			+ "<output messageLabel='id' element='xs:string'/><output messageLabel='text' element='jts:String'/>"
			+ "<output messageLabel='missing' element='tns:none'/>"
			+ "</operation></interface>"
			+ "<binding name='OrdersHTTP' interface='tns:OrdersIF' type='http://www.w3.org/ns/wsdl/http'>"
			+ "<operation ref='tns:getOrder' whttp:method='GET' whttp:location='orders/{id}'/>"
			+ "<ext:Operation name='getOrder'/><ext:Other/>"
			+ "</binding>"
			+ "<service name='Orders' interface='tns:OrdersIF'><endpoint name='ep' binding='tns:OrdersHTTP'/></service>"
			+ "</description>";

	/**
	 * Lookup key for the registered extension, shared by the registrar and the binding test.
	 */
	static final QName EXT_OPERATION = new QName("urn:ext", "Operation");

	/** Registers a deserializer for the binding's ext:Operation children (ext:Other stays unregistered). */
	public static class OperationRegistrar implements ExtensionRegistrar {
		public void registerExtensions(ExtensionRegistry reg) {
			reg.registerDeserializer(BindingElement.class, EXT_OPERATION, new ExtensionDeserializer() {
				public ExtensionElement unmarshall(Class parentType, Object parent, QName extType, XMLElement extEl,
						DescriptionElement desc, ExtensionRegistry extReg) {
					ExtensionElement ext = new ExtensionElementImpl();
					ext.setExtensionType(extType);
					// required is true only for an ext:Operation under a binding whose name
					// attribute is getOrder; DOM getAttribute returns an empty string for an
					// absent attribute, so an unnamed element gets false.
					ext.setRequired(parentType == BindingElement.class
							&& "getOrder".equals(((org.w3c.dom.Element) extEl.getSource()).getAttribute("name")));
					return ext;
				}
			});
		}
	}

	/**
	 * Loaded by class name; the test's own registrar is listed through getName so it is found the
	 * same way as the others.
	 */
	static final List<String> REGISTRARS = Arrays.asList(
			"com.galletro.caf.extensions.idl.xmlSchema.XmlSchemaTypesExtensionRegistrar",
			"com.galletro.caf.extensions.idl.java.JavaTypeExtensionRegistrar",
			"com.galletro.caf.extensions.idl.collections.CollectionsTypeExtensionRegistrar",
			"com.galletro.caf.extensions.idl.binary.BinaryTypeExtensionRegistrar",
			OperationRegistrar.class.getName());

	static IDLManager newManager() throws IDLException {
		// Each test makes a new manager, so no registration carries from one test into another;
		// properties and type providers are left null.
		IDLManager manager = new IDLManager();
		manager.init(new com.galletro.caf.idl.contexts.IDLInitContext() {
			public List<String> getExtensionRegistrars() {
				return REGISTRARS;
			}

			public Map<String, Object> getProperties() {
				return null;
			}

			public List<TypeProvider> getTypeProviders() {
				return null;
			}
		});
		return manager;
	}

	static Description read(IDLManager manager, final String text) throws IDLException {
		// With a null URI the document comes only from the stream, made anew on each call from the
		// text's bytes in the platform charset; the test documents are plain ASCII.
		return manager.getDescription(new IDLServiceContext() {
			public InputStream getIDLInputStream() {
				return new ByteArrayInputStream(text.getBytes());
			}

			public String getIDLURI() {
				return null;
			}

			public Map<String, Object> getServiceProperties() {
				return null;
			}
		});
	}

	/** The parameter's type as IdlUtil.getParameterType finds it: service, interface, operation, label and direction. */
	static TypeDefinition parameterType(Description desc, String label, Direction dir) {
		// Takes the first service's interface and its first operation, so it fits only documents
		// with a service and one operation, like IDL; TYPES_PREFIXES has no service and is never
		// passed here.
		InterfaceOperation op = desc.getServices()[0].getInterface().getAllInterfaceOperations()[0];
		for (InterfaceMessageReference ref : op.getInterfaceMessageReferences()) {
			// Label and direction must both match because labels repeat across directions: ("id",
			// IN) gives tns:order, while ("id", OUT) gives xs:string.
			if (new NCName(label).equals(ref.getMessageLabel()) && dir.equals(ref.getDirection())) {
				return ref.getTypeDefinition();
			}
		}
		// Null when no reference matches, as for ("names", OUT).
		return null;
	}

	@Test
	public void readsTheDocumentThroughTheIdlContextHandler() throws Exception {
		IdlContextHandler handler = new IdlContextHandler();
		// The handler is given the registrars first and then reads the document through its
		// service context.
		handler.processIdlInitContext(new CafIDLInitContext() {
			public List<String> getExtensionRegistrars() {
				return REGISTRARS;
			}

			public List<TypeProvider> getTypeProviders() {
				return null;
			}

			public Map<String, Object> getProperties() {
				return null;
			}
		});
		Description desc = handler.processIdlServiceContext(new CafIDLServiceContext() {
			public String getIDLURI() {
				return null;
			}

			public InputStream getIDLInputStream() {
				return new ByteArrayInputStream(IDL.getBytes());
			}

			public Map<String, Object> getServiceProperties() {
				return null;
			}
		});
		// One schema per child of types, in document order: XML Schema, collections, binary types
		// and Java types; later tests pick index 1 for collections and 2 for binary types.
		assertEquals(4, desc.toElement().getTypesElement().getSchemas().length);
		// The input id refers to the element order declared in urn:orders, so its definition is an
		// element declaration with the Apache XmlSchema content model.
		TypeDefinition order = parameterType(desc, "id", Direction.IN);
		assertEquals(new QName("urn:orders", "order"), order.getName());
		assertTrue(order.isElementDeclaration());
		assertEquals("org.apache.ws.commons.schema", order.getContentModel());
	}

	@Test
	public void readsTheHttpBindingAndItsExtensionElements() throws Exception {
		Binding binding = read(newManager(), IDL).getBinding(new QName("urn:orders", "OrdersHTTP"));
		BindingOperation op = binding.getBindingOperations()[0];
		// The method and location come from the whttp attributes on the binding operation.
		assertEquals("GET", op.getHttpMethod());
		assertEquals("orders/{id}", op.getHttpLocation());
		assertEquals(new QName("urn:orders", "getOrder"), op.getInterfaceOperation().getName());
		// Only ext:Operation matches the type, and it is required because its name is getOrder.
		ExtensionElement[] exts = binding.toElement().getExtensionElementsOfType(EXT_OPERATION);
		assertEquals(1, exts.length);
		assertEquals(Boolean.TRUE, exts[0].isRequired());
		// ext:Other is counted too: an extension with no deserializer is still kept on the
		// binding.
		assertEquals(2, binding.toElement().getExtensionElements().length);
	}

	/** Prefixes the types use, declared on types, and two prefixes for one namespace on the description. */
	static final String TYPES_PREFIXES = "<description xmlns='http://www.w3.org/ns/wsdl' targetNamespace='urn:acme:pay'"
			+ " xmlns:pay='urn:acme:pay' xmlns:xs='http://www.w3.org/2001/XMLSchema'"
			+ " xmlns:std='http://www.galletro.com/adapters/idl1.0/javatype' xmlns:java='http://www.galletro.com/adapters/idl1.0/javatype'>"
			+ "<types xmlns:jts='http://www.galletro.com/adapters/idl1.0/javatype'"
			+ " xmlns:jdef='http://www.galletro.com/adapters/javatypesystem' xmlns:col='http://www.galletro.com/adapters/idl1.0/collections'>"
			+ "<jdef:javaTypes targetNamespace='urn:acme:pay'><jdef:javaType name='Cents' className='com.acme.Cents' extend='jts:Long'/></jdef:javaTypes>"
			+ "<col:collections targetNamespace='urn:acme:pay'><col:collectionType name='Payees'><col:entry name='payee' type='java:String'/>"
			+ "</col:collectionType></col:collections></types>"
			+ "<interface name='PayIF'><operation name='pay'><input messageLabel='amount' element='pay:Cents'/>"
			+ "<input messageLabel='payees' element='pay:Payees'/><output messageLabel='when' element='xs:dateTime'/>"
			+ "</operation></interface></description>";

	@Test
	public void writesTheDescriptionBackAndReadsItAgain() throws Exception {
		IDLManager manager = newManager();
		// One manager reads, writes and rereads both documents; each round trip must leave the
		// summary unchanged.
		for (String idl : new String[] { IDL, TYPES_PREFIXES }) {
			Description desc = read(manager, idl);
			StringWriter text = new StringWriter();
			manager.getIdlWriter().writeIDL(desc.toElement(), text);
			Description again = read(manager, text.toString());
			assertEquals(summary(desc), summary(again));
		}
		// TYPES_PREFIXES binds the javatype namespace to std and java on the description and to
		// jts on types, so Cents resolves through jts and the Payees entry through java; the entry
		// type prints as a QName in {namespace}local form.
		String types = summary(read(manager, TYPES_PREFIXES));
		assertTrue(types, types.contains("extends java.lang.Long") && types.contains("entry {http://www.galletro.com/adapters/idl1.0/javatype}String"));
	}

	/** Everything a caller reads from a description, as text. */
	static String summary(Description desc) {
		// Null parts are appended as the text "null", so an unresolved type still gives a stable
		// line to compare.
		StringBuilder sb = new StringBuilder();
		for (com.galletro.caf.idl.idl10.Interface iface : desc.getInterfaces()) {
			for (InterfaceOperation op : iface.getAllInterfaceOperations()) {
				sb.append(iface.getName()).append(' ').append(op.getName()).append('\n');
				for (InterfaceMessageReference ref : op.getInterfaceMessageReferences()) {
					TypeDefinition td = ref.getTypeDefinition();
					sb.append(ref.getDirection()).append(' ').append(ref.getMessageLabel()).append(' ')
							.append(ref.getElementName()).append(' ').append(td == null ? null : td.getSystem()).append('\n');
					// Collections add the entry's QName and the name of its resolved type; Java
					// types add the class name of the type they extend, as "extends
					// java.lang.Long" for Cents.
					if (td != null && td.getContent() instanceof CollectionType) {
						CollectionEntry entry = ((CollectionType) td.getContent()).getEntry();
						TypeDefinition entryType = entry.getTypeAsTypeDef();
						sb.append(entry.getTypeAsQName()).append(" entry ").append(entryType == null ? null : entryType.getName()).append('\n');
					}
					if (td != null && td.getContent() instanceof JavaType) {
						JavaType extended = ((JavaType) td.getContent()).getExtendedType();
						sb.append("extends ").append(extended == null ? null : extended.getClassName()).append('\n');
					}
				}
			}
		}
		for (Binding binding : desc.getBindings()) {
			// Each binding line is followed by its operations' ref, HTTP method and location, then
			// by each extension element's type and required flag.
			sb.append(binding.getName()).append(' ').append(binding.getInterface().getName()).append(' ').append(binding.getType()).append('\n');
			for (BindingOperation op : binding.getBindingOperations()) {
				sb.append(op.getRef()).append(' ').append(op.getHttpMethod()).append(' ').append(op.getHttpLocation()).append('\n');
			}
			for (ExtensionElement ext : binding.toElement().getExtensionElements()) {
				sb.append(ext.getExtensionType()).append(' ').append(ext.isRequired()).append('\n');
			}
		}
		for (com.galletro.caf.idl.idl10.Service service : desc.getServices()) {
			// Only the first endpoint of each service is written.
			sb.append(service.getName()).append(' ').append(service.getEndpoints()[0].getBinding().getName());
		}
		return sb.toString();
	}

	@Test
	public void aDocumentThatIsNotWellFormedFails() throws Exception {
		try {
			// The types element is never closed, so the text is not well-formed XML; the fault is
			// INVALID_IDL and its message names the element.
			read(newManager(), "<description xmlns='http://www.w3.org/ns/wsdl'><types></description>");
			fail();
		} catch (IDLException e) {
			assertEquals("INVALID_IDL", e.getFaultCode());
			assertTrue(e.getMessage(), e.getMessage().contains("types"));
		}
	}

	@Test
	public void readerAndFactoryErrorsCarryTheirFaultCodes() throws Exception {
		final IDLManager manager = newManager();
		// Each case pairs the expected fault code with document text; null stands for reading from
		// a file path with no stream. A root named definitions and a reference through the
		// undeclared prefix nope both count as invalid IDL.
		String[][] cases = {
				{ "OTHER_ERROR", null },
				{ "INVALID_IDL", "<definitions xmlns='http://www.w3.org/ns/wsdl'/>" },
				{ "INVALID_IDL", "<description xmlns='http://www.w3.org/ns/wsdl'><interface name='I'><operation name='o'>"
						+ "<input messageLabel='p' element='nope:T'/></operation></interface></description>" } };
		for (final String[] c : cases) {
			try {
				if (c[1] == null) {
					// With no stream the manager has only the URI, a file under target that the
					// test expects to be absent, and the fault is OTHER_ERROR.
					manager.getDescription(new IDLServiceContext() {
						public InputStream getIDLInputStream() {
							return null;
						}

						public String getIDLURI() {
							return new java.io.File("target/no-such.idl").getAbsolutePath();
						}

						public Map<String, Object> getServiceProperties() {
							return null;
						}
					});
				} else {
					read(manager, c[1]);
				}
				// fail throws an AssertionError, which the catch below does not take, so a
				// document that reads without error fails the test.
				fail(c[1]);
			} catch (IDLException e) {
				assertEquals(c[1], c[0], e.getFaultCode());
			}
		}
		// Saved first so the finally block can restore it however init ends.
		String registrars = System.getProperty("com.galletro.caf.idl.extensionregistrars");
		try {
			// A registrar class that cannot be loaded makes init fail with CONFIGURATION_ERROR.
			new IDLManager().init(new com.galletro.caf.idl.contexts.IDLInitContext() {
				public List<String> getExtensionRegistrars() {
					return Arrays.asList("com.galletro.NoSuchRegistrar");
				}

				public Map<String, Object> getProperties() {
					return null;
				}

				public List<TypeProvider> getTypeProviders() {
					return null;
				}
			});
			fail();
		} catch (IDLException e) {
			assertEquals("CONFIGURATION_ERROR", e.getFaultCode());
		} finally {
			System.setProperty("com.galletro.caf.idl.extensionregistrars", registrars);
		}
	}

	@Test
	public void typesResolveAcrossTheTypeSystems() throws Exception {
		Description desc = read(newManager(), IDL);
		// Each input resolves in the type system of the namespace its type was declared in.
		assertEquals(URI.create("http://www.galletro.com/adapters/idl1.0/collections"), parameterType(desc, "names", Direction.IN).getSystem());
		assertEquals(URI.create("http://www.galletro.com/adapters/idl1.0/binary"), parameterType(desc, "photo", Direction.IN).getSystem());
		assertEquals(URI.create("http://www.galletro.com/adapters/idl1.0/javatype"), parameterType(desc, "customer", Direction.IN).getSystem());
		// the standard type systems: XML Schema built-in types and the standard Java types
		TypeDefinition xsString = parameterType(desc, "id", Direction.OUT);
		assertEquals(URI.create("http://www.w3.org/2001/XMLSchema"), xsString.getSystem());
		// xs:string names a built-in type, not an element, so this definition is not an element
		// declaration.
		assertTrue(!xsString.isElementDeclaration());
		assertEquals(new QName("http://www.galletro.com/adapters/idl1.0/javatype", "String"), parameterType(desc, "text", Direction.OUT).getName());
		// a collection entry of a built-in XML Schema type
		TypeDefinition entryType = ((CollectionType) parameterType(desc, "names", Direction.IN).getContent()).getEntry().getTypeAsTypeDef();
		assertEquals(URI.create("http://www.w3.org/2001/XMLSchema"), entryType.getSystem());
		assertEquals("org.apache.ws.commons.schema", entryType.getContentModel());
		// tns:none is declared nowhere, so its type is null; names has no output at all.
		assertNull(parameterType(desc, "missing", Direction.OUT));
		assertNull(parameterType(desc, "names", Direction.OUT));
	}

	/** The type objects of a read description, changed as a program changes them. */
	@Test
	public void typeObjectsKeepTheirValuesWhenChanged() throws Exception {
		Description desc = read(newManager(), IDL);
		DOMMultipleEntryCollectionType names = (DOMMultipleEntryCollectionType) parameterType(desc, "names", Direction.IN).getContent();
		// A collection with one entry lists just that entry among all its entries.
		assertEquals(Arrays.asList(names.getEntry()), names.getAllEntries());
		// A second collection type under the same parent, given the same entry, must return it
		// unchanged.
		DOMMultipleEntryCollectionType other = new DOMMultipleEntryCollectionType((DOMCollections) names.getParent());
		other.setEntry(names.getEntry());
		assertEquals(names.getEntry(), other.getEntry());
		names.setSizeLimit(5);
		// Setting null after 5 clears the limit, which then reads back as 0.
		names.setSizeLimit(null);
		assertEquals(0, names.getSizeLimit());
		DOMCollectionImport cImport = new DOMCollectionImport((DOMCollections) names.getParent());
		// Setting and then removing the location leaves none.
		cImport.setLocation("c.xml");
		cImport.removeLocation();
		assertNull(cImport.getLocation());
		DOMBinaryImport bImport = new DOMBinaryImport((DOMBinaryTypes) ((BaseTypeObject) parameterType(desc, "photo", Direction.IN).getContent()).getParent());
		bImport.setLocation("b.xml");
		bImport.removeLocation();
		assertNull(bImport.getLocation());
		DOMJavaType customer = (DOMJavaType) parameterType(desc, "customer", Direction.IN).getContent();
		assertEquals("x.Customer", customer.getAttribute("className").getValue());
		customer.setId("c1");
		customer.setType("t");
		org.w3c.dom.Attr type = customer.getTypeElement().getOwnerDocument().createAttribute("type");
		type.setValue("u");
		// setTypeAttr replaces the type set just before, so the type reads u, not t.
		customer.setTypeAttr(type);
		assertEquals("c1 u", customer.getId() + " " + customer.getType());
	}

	/** Type systems keep added children and drop removed types; imports in a circle end; the empty XML Schema system answers. */
	@Test
	public void typeSystemsFollowTheirChanges() throws Exception {
		Description desc = read(newManager(), IDL);
		// Wraps the binary types of the document (schema index 2) in a new system and adds a child
		// built from null.
		BinaryTypeSystem binary = new BinaryTypeSystem(((BinaryTypeSystem) desc.toElement().getTypesElement().getSchemas()[2].getTypeSystem()).getBinaryTypesObject());
		binary.addChildTypeSystem(new BinaryTypeSystem(null));
		binary.setTypeSystemContext(new TypeSystemContextImpl(null, null));
		CollectionsTypeSystem collections = new CollectionsTypeSystem(((CollectionsTypeSystem) desc.toElement().getTypesElement().getSchemas()[1].getTypeSystem()).getCollections());
		collections.setTypeSystemContext(new TypeSystemContextImpl(null, null));
		// getTypeDefinitions runs before the child is added; for binary the child is the system
		// itself, which must still be listed.
		for (TypeSystem ts : new TypeSystem[] { binary, collections }) {
			ts.getTypeDefinitions();
			ts.addChildTypeSystem(binary);
			assertTrue(ts.getChildTypeSystems().contains(binary));
		}
		// j is the Java type system holding Customer; k is a new one in urn:k that shares j's
		// context.
		DOMJavaTypeSystem j = (DOMJavaTypeSystem) ((DOMJavaType) parameterType(desc, "customer", Direction.IN).getContent()).getParent();
		DOMJavaTypeSystem k = new DOMJavaTypeSystem();
		k.setTypeSystemContext(j.getTypeSystemContext());
		k.setTargetNamespace("urn:k");
		// Both are cached so that each import below can find the other by namespace.
		TypeSystemBuilder.addToCache(j);
		TypeSystemBuilder.addToCache(k);
		// j imports k and k imports j; collecting all definitions must still end, returning only
		// Customer since k declares none.
		j.addJavaImport("urn:k");
		k.addJavaImport("urn:j");
		assertEquals(1, j.getAllTypeDefinitions().size());
		// After removal Customer can no longer be found in urn:j.
		j.removeJavaType("Customer");
		assertNull(j.getType(new QName("urn:j", "Customer")));
		// The empty XML Schema system has no target namespace, finds no type and lists no
		// definitions.
		TypeSystem empty = XMLSchemaTypeProvider.getInstance().getEmptyTypeSystem(null);
		assertNull(empty.getTargetNamespace());
		assertNull(empty.getType(new QName("urn:x", "T")));
		assertTrue(empty.getTypeDefinitions().isEmpty());
	}
}
