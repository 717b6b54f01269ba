package com.welletro.stratus.filerepo.wes.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "commandEnvelope"
})
@XmlRootElement(name = "commandSet")
public class CommandSet {

    protected List<CommandSet.CommandEnvelope> commandEnvelope;

    /**
     * Gets the value of the commandEnvelope property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the commandEnvelope property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getCommandEnvelope().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link CommandSet.CommandEnvelope }
     * 
     * 
     */
    public List<CommandSet.CommandEnvelope> getCommandEnvelope() {
        if (commandEnvelope == null) {
            commandEnvelope = new ArrayList<CommandSet.CommandEnvelope>();
        }
        return this.commandEnvelope;
    }


    /**
     * <p>Java class for anonymous complex type.
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "downloadImageFromServer",
        "downloadMerlinBAImageFromServer"
    })
    public static class CommandEnvelope {

        protected DownloadImageFromServer downloadImageFromServer;
        protected DownloadMerlinBAImageFromServer downloadMerlinBAImageFromServer;

        /**
         * Gets the value of the downloadImageFromServer property.
         * 
         * @return
         *     possible object is
         *     {@link DownloadImageFromServer }
         *     
         */
        public DownloadImageFromServer getDownloadImageFromServer() {
            return downloadImageFromServer;
        }

        /**
         * Sets the value of the downloadImageFromServer property.
         * 
         * @param value
         *     allowed object is
         *     {@link DownloadImageFromServer }
         *     
         */
        public void setDownloadImageFromServer(DownloadImageFromServer value) {
            this.downloadImageFromServer = value;
        }

        /**
         * Gets the value of the downloadMerlinBAImageFromServer property.
         * 
         * @return
         *     possible object is
         *     {@link DownloadMerlinBAImageFromServer }
         *     
         */
        public DownloadMerlinBAImageFromServer getDownloadMerlinBAImageFromServer() {
            return downloadMerlinBAImageFromServer;
        }

        /**
         * Sets the value of the downloadMerlinBAImageFromServer property.
         * 
         * @param value
         *     allowed object is
         *     {@link DownloadMerlinBAImageFromServer }
         *     
         */
        public void setDownloadMerlinBAImageFromServer(DownloadMerlinBAImageFromServer value) {
            this.downloadMerlinBAImageFromServer = value;
        }


        /**
         * <p>Java class for anonymous complex type.
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "transferEncoding",
            "source",
            "destination"
        })
        public static class DownloadImageFromServer {

            @XmlElement(required = true)
            protected TransferEncoding transferEncoding;
            @XmlElement(required = true)
            protected Source source;
            @XmlElement(required = true)
            protected Destination destination;

            /**
             * Gets the value of the transferEncoding property.
             * 
             * @return
             *     possible object is
             *     {@link TransferEncoding }
             *     
             */
            public TransferEncoding getTransferEncoding() {
                return transferEncoding;
            }

            /**
             * Sets the value of the transferEncoding property.
             * 
             * @param value
             *     allowed object is
             *     {@link TransferEncoding }
             *     
             */
            public void setTransferEncoding(TransferEncoding value) {
                this.transferEncoding = value;
            }

            /**
             * Gets the value of the source property.
             * 
             * @return
             *     possible object is
             *     {@link Source }
             *     
             */
            public Source getSource() {
                return source;
            }

            /**
             * Sets the value of the source property.
             * 
             * @param value
             *     allowed object is
             *     {@link Source }
             *     
             */
            public void setSource(Source value) {
                this.source = value;
            }

            /**
             * Gets the value of the destination property.
             * 
             * @return
             *     possible object is
             *     {@link Destination }
             *     
             */
            public Destination getDestination() {
                return destination;
            }

            /**
             * Sets the value of the destination property.
             * 
             * @param value
             *     allowed object is
             *     {@link Destination }
             *     
             */
            public void setDestination(Destination value) {
                this.destination = value;
            }


            /**
             * <p>Java class for anonymous complex type.
             *
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "securityKey",
                "ide",
                "bios"
            })
            public static class Destination {

                @XmlElement(required = true)
                protected SecurityKey securityKey;
                protected Ide ide;
                protected String bios;

                /**
                 * Gets the value of the securityKey property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link SecurityKey }
                 *     
                 */
                public SecurityKey getSecurityKey() {
                    return securityKey;
                }

                /**
                 * Sets the value of the securityKey property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link SecurityKey }
                 *     
                 */
                public void setSecurityKey(SecurityKey value) {
                    this.securityKey = value;
                }

                /**
                 * Gets the value of the ide property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link Ide }
                 *     
                 */
                public Ide getIde() {
                    return ide;
                }

                /**
                 * Sets the value of the ide property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link Ide }
                 *     
                 */
                public void setIde(Ide value) {
                    this.ide = value;
                }

                /**
                 * Gets the value of the bios property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getBios() {
                    return bios;
                }

                /**
                 * Sets the value of the bios property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setBios(String value) {
                    this.bios = value;
                }


                /**
                 * <p>Java class for anonymous complex type.
                 *
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "channel",
                    "drive",
                    "scope"
                })
                public static class Ide {

                    protected byte channel;
                    protected byte drive;
                    @XmlElement(required = true)
                    protected Scope scope;

                    /**
                     * Gets the value of the channel property.
                     * 
                     */
                    public byte getChannel() {
                        return channel;
                    }

                    /**
                     * Sets the value of the channel property.
                     * 
                     */
                    public void setChannel(byte value) {
                        this.channel = value;
                    }

                    /**
                     * Gets the value of the drive property.
                     * 
                     */
                    public byte getDrive() {
                        return drive;
                    }

                    /**
                     * Sets the value of the drive property.
                     * 
                     */
                    public void setDrive(byte value) {
                        this.drive = value;
                    }

                    /**
                     * Gets the value of the scope property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link Scope }
                     *     
                     */
                    public Scope getScope() {
                        return scope;
                    }

                    /**
                     * Sets the value of the scope property.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link Scope }
                     *     
                     */
                    public void setScope(Scope value) {
                        this.scope = value;
                    }


                    /**
                     * <p>Java class for anonymous complex type.
                     *
                     */
                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "", propOrder = {
                        "mbr",
                        "partition"
                    })
                    public static class Scope {

                        protected String mbr;
                        protected Partition partition;

                        /**
                         * Gets the value of the mbr property.
                         * 
                         * @return
                         *     possible object is
                         *     {@link String }
                         *     
                         */
                        public String getMbr() {
                            return mbr;
                        }

                        /**
                         * Sets the value of the mbr property.
                         * 
                         * @param value
                         *     allowed object is
                         *     {@link String }
                         *     
                         */
                        public void setMbr(String value) {
                            this.mbr = value;
                        }

                        /**
                         * Gets the value of the partition property.
                         * 
                         * @return
                         *     possible object is
                         *     {@link Partition }
                         *     
                         */
                        public Partition getPartition() {
                            return partition;
                        }

                        /**
                         * Sets the value of the partition property.
                         * 
                         * @param value
                         *     allowed object is
                         *     {@link Partition }
                         *     
                         */
                        public void setPartition(Partition value) {
                            this.partition = value;
                        }


                        /**
                         * <p>Java class for anonymous complex type.
                         *
                         */
                        @XmlAccessorType(XmlAccessType.FIELD)
                        @XmlType(name = "", propOrder = {
                            "number"
                        })
                        public static class Partition {

                            protected byte number;

                            /**
                             * Gets the value of the number property.
                             * 
                             */
                            public byte getNumber() {
                                return number;
                            }

                            /**
                             * Sets the value of the number property.
                             * 
                             */
                            public void setNumber(byte value) {
                                this.number = value;
                            }

                        }

                    }

                }


                /**
                 * <p>Java class for anonymous complex type.
                 *
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "masterKey",
                    "masterKeyMask",
                    "supportedKeySet"
                })
                public static class SecurityKey {

                    @XmlElement(required = true)
                    protected String masterKey;
                    @XmlElement(required = true)
                    protected String masterKeyMask;
                    @XmlElement(required = true)
                    protected SupportedKeySet supportedKeySet;

                    /**
                     * Gets the value of the masterKey property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link String }
                     *     
                     */
                    public String getMasterKey() {
                        return masterKey;
                    }

                    /**
                     * Sets the value of the masterKey property.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     *     
                     */
                    public void setMasterKey(String value) {
                        this.masterKey = value;
                    }

                    /**
                     * Gets the value of the masterKeyMask property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link String }
                     *     
                     */
                    public String getMasterKeyMask() {
                        return masterKeyMask;
                    }

                    /**
                     * Sets the value of the masterKeyMask property.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     *     
                     */
                    public void setMasterKeyMask(String value) {
                        this.masterKeyMask = value;
                    }

                    /**
                     * Gets the value of the supportedKeySet property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link SupportedKeySet }
                     *     
                     */
                    public SupportedKeySet getSupportedKeySet() {
                        return supportedKeySet;
                    }

                    /**
                     * Sets the value of the supportedKeySet property.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link SupportedKeySet }
                     *     
                     */
                    public void setSupportedKeySet(SupportedKeySet value) {
                        this.supportedKeySet = value;
                    }


                    /**
                     * <p>Java class for anonymous complex type.
                     *
                     */
                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "", propOrder = {
                        "supportedKey"
                    })
                    public static class SupportedKeySet {

                        @XmlElement(required = true)
                        protected SupportedKey supportedKey;

                        /**
                         * Gets the value of the supportedKey property.
                         * 
                         * @return
                         *     possible object is
                         *     {@link SupportedKey }
                         *     
                         */
                        public SupportedKey getSupportedKey() {
                            return supportedKey;
                        }

                        /**
                         * Sets the value of the supportedKey property.
                         * 
                         * @param value
                         *     allowed object is
                         *     {@link SupportedKey }
                         *     
                         */
                        public void setSupportedKey(SupportedKey value) {
                            this.supportedKey = value;
                        }


                        /**
                         * <p>Java class for anonymous complex type.
                         *
                         */
                        @XmlAccessorType(XmlAccessType.FIELD)
                        @XmlType(name = "", propOrder = {
                            "key",
                            "mask"
                        })
                        public static class SupportedKey {

                            @XmlElement(required = true)
                            protected String key;
                            @XmlElement(required = true)
                            protected String mask;

                            /**
                             * Gets the value of the key property.
                             * 
                             * @return
                             *     possible object is
                             *     {@link String }
                             *     
                             */
                            public String getKey() {
                                return key;
                            }

                            /**
                             * Sets the value of the key property.
                             * 
                             * @param value
                             *     allowed object is
                             *     {@link String }
                             *     
                             */
                            public void setKey(String value) {
                                this.key = value;
                            }

                            /**
                             * Gets the value of the mask property.
                             * 
                             * @return
                             *     possible object is
                             *     {@link String }
                             *     
                             */
                            public String getMask() {
                                return mask;
                            }

                            /**
                             * Sets the value of the mask property.
                             * 
                             * @param value
                             *     allowed object is
                             *     {@link String }
                             *     
                             */
                            public void setMask(String value) {
                                this.mask = value;
                            }

                        }

                    }

                }

            }


            /**
             * <p>Java class for anonymous complex type.
             *
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "location",
                "checksum",
                "size",
                "splitFile"
            })
            public static class Source {

                protected String location;
                protected String checksum;
                protected long size;
                @XmlElement(name = "SplitFile")
                protected SplitFile splitFile;

                /**
                 * Gets the value of the location property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getLocation() {
                    return location;
                }

                /**
                 * Sets the value of the location property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setLocation(String value) {
                    this.location = value;
                }

                /**
                 * Gets the value of the checksum property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getChecksum() {
                    return checksum;
                }

                /**
                 * Sets the value of the checksum property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setChecksum(String value) {
                    this.checksum = value;
                }

                /**
                 * Gets the value of the size property.
                 * 
                 */
                public long getSize() {
                    return size;
                }

                /**
                 * Sets the value of the size property.
                 * 
                 */
                public void setSize(long value) {
                    this.size = value;
                }

                /**
                 * Gets the value of the splitFile property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link SplitFile }
                 *     
                 */
                public SplitFile getSplitFile() {
                    return splitFile;
                }

                /**
                 * Sets the value of the splitFile property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link SplitFile }
                 *     
                 */
                public void setSplitFile(SplitFile value) {
                    this.splitFile = value;
                }


                /**
                 * <p>Java class for anonymous complex type.
                 *
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "splitPart"
                })
                public static class SplitFile {

                    protected List<SplitFile.SplitPart> splitPart;

                    /**
                     * Gets the value of the splitPart property.
                     * 
                     * <p>This accessor method returns a reference to the live list,
                     * not a snapshot. Therefore any modification you make to the
                     * returned list will be present inside the JAXB object.
                     * This is why there is not a <CODE>set</CODE> method for the splitPart property.
                     * 
                     * <p>For example, to add a new item, do as follows:
                     * <pre>
                     *    getSplitPart().add(newItem);
                     * </pre>
                     * 
                     * 
                     * <p>Objects of the following type(s) are allowed in the list
                     * {@link SplitFile.SplitPart }
                     * 
                     * 
                     */
                    public List<SplitFile.SplitPart> getSplitPart() {
                        if (splitPart == null) {
                            splitPart = new ArrayList<SplitFile.SplitPart>();
                        }
                        return this.splitPart;
                    }


                    /**
                     * <p>Java class for anonymous complex type.
                     *
                     */
                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "", propOrder = {
                        "transferEncoding",
                        "fileName",
                        "checksum",
                        "fileSize",
                        "fileOffset",
                        "fileNumber"
                    })
                    public static class SplitPart {

                        @XmlElement(required = true)
                        protected TransferEncoding transferEncoding;
                        @XmlElement(required = true)
                        protected String fileName;
                        @XmlElement(required = true)
                        protected String checksum;
                        protected long fileSize;
                        protected long fileOffset;
                        protected byte fileNumber;

                        /**
                         * Gets the value of the transferEncoding property.
                         * 
                         * @return
                         *     possible object is
                         *     {@link TransferEncoding }
                         *     
                         */
                        public TransferEncoding getTransferEncoding() {
                            return transferEncoding;
                        }

                        /**
                         * Sets the value of the transferEncoding property.
                         * 
                         * @param value
                         *     allowed object is
                         *     {@link TransferEncoding }
                         *     
                         */
                        public void setTransferEncoding(TransferEncoding value) {
                            this.transferEncoding = value;
                        }

                        /**
                         * Gets the value of the fileName property.
                         * 
                         * @return
                         *     possible object is
                         *     {@link String }
                         *     
                         */
                        public String getFileName() {
                            return fileName;
                        }

                        /**
                         * Sets the value of the fileName property.
                         * 
                         * @param value
                         *     allowed object is
                         *     {@link String }
                         *     
                         */
                        public void setFileName(String value) {
                            this.fileName = value;
                        }

                        /**
                         * Gets the value of the checksum property.
                         * 
                         * @return
                         *     possible object is
                         *     {@link String }
                         *     
                         */
                        public String getChecksum() {
                            return checksum;
                        }

                        /**
                         * Sets the value of the checksum property.
                         * 
                         * @param value
                         *     allowed object is
                         *     {@link String }
                         *     
                         */
                        public void setChecksum(String value) {
                            this.checksum = value;
                        }

                        /**
                         * Gets the value of the fileSize property.
                         * 
                         */
                        public long getFileSize() {
                            return fileSize;
                        }

                        /**
                         * Sets the value of the fileSize property.
                         * 
                         */
                        public void setFileSize(long value) {
                            this.fileSize = value;
                        }

                        /**
                         * Gets the value of the fileOffset property.
                         * 
                         */
                        public long getFileOffset() {
                            return fileOffset;
                        }

                        /**
                         * Sets the value of the fileOffset property.
                         * 
                         */
                        public void setFileOffset(long value) {
                            this.fileOffset = value;
                        }

                        /**
                         * Gets the value of the fileNumber property.
                         * 
                         */
                        public byte getFileNumber() {
                            return fileNumber;
                        }

                        /**
                         * Sets the value of the fileNumber property.
                         * 
                         */
                        public void setFileNumber(byte value) {
                            this.fileNumber = value;
                        }


                        /**
                         * <p>Java class for anonymous complex type.
                         *
                         */
                        @XmlAccessorType(XmlAccessType.FIELD)
                        @XmlType(name = "", propOrder = {
                            "type",
                            "encodedSize"
                        })
                        public static class TransferEncoding {

                            @XmlElement(required = true)
                            protected String type;
                            protected long encodedSize;

                            /**
                             * Gets the value of the type property.
                             * 
                             * @return
                             *     possible object is
                             *     {@link String }
                             *     
                             */
                            public String getType() {
                                return type;
                            }

                            /**
                             * Sets the value of the type property.
                             * 
                             * @param value
                             *     allowed object is
                             *     {@link String }
                             *     
                             */
                            public void setType(String value) {
                                this.type = value;
                            }

                            /**
                             * Gets the value of the encodedSize property.
                             * 
                             */
                            public long getEncodedSize() {
                                return encodedSize;
                            }

                            /**
                             * Sets the value of the encodedSize property.
                             * 
                             */
                            public void setEncodedSize(long value) {
                                this.encodedSize = value;
                            }

                        }

                    }

                }

            }


            /**
             * <p>Java class for anonymous complex type.
             *
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "type",
                "encodedSize"
            })
            public static class TransferEncoding {

                @XmlElement(required = true)
                protected String type;
                protected long encodedSize;

                /**
                 * Gets the value of the type property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getType() {
                    return type;
                }

                /**
                 * Sets the value of the type property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setType(String value) {
                    this.type = value;
                }

                /**
                 * Gets the value of the encodedSize property.
                 * 
                 */
                public long getEncodedSize() {
                    return encodedSize;
                }

                /**
                 * Sets the value of the encodedSize property.
                 * 
                 */
                public void setEncodedSize(long value) {
                    this.encodedSize = value;
                }

            }

        }


        /**
         * <p>Java class for anonymous complex type.
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "transferEncoding",
            "source",
            "destination"
        })
        public static class DownloadMerlinBAImageFromServer {

            @XmlElement(required = true)
            protected Source source;
            @XmlElement(required = true)
            protected Destination destination;
            @XmlElement(required = false)
            protected TransferEncoding transferEncoding;

            /**
             * Gets the value of the transferEncoding property.
             * 
             * @return
             *     possible object is
             *     {@link TransferEncoding }
             *     
             */
            public TransferEncoding getTransferEncoding() {
                return transferEncoding;
            }

            /**
             * Sets the value of the transferEncoding property.
             * 
             * @param value
             *     allowed object is
             *     {@link TransferEncoding }
             *     
             */
            public void setTransferEncoding(TransferEncoding value) {
                this.transferEncoding = value;
            }

            /**
             * Gets the value of the source property.
             * 
             * @return
             *     possible object is
             *     {@link Source }
             *     
             */
            public Source getSource() {
                return source;
            }

            /**
             * Sets the value of the source property.
             * 
             * @param value
             *     allowed object is
             *     {@link Source }
             *     
             */
            public void setSource(Source value) {
                this.source = value;
            }

            /**
             * Gets the value of the destination property.
             * 
             * @return
             *     possible object is
             *     {@link Destination }
             *     
             */
            public Destination getDestination() {
                return destination;
            }

            /**
             * Sets the value of the destination property.
             * 
             * @param value
             *     allowed object is
             *     {@link Destination }
             *     
             */
            public void setDestination(Destination value) {
                this.destination = value;
            }


            /**
             * <p>Java class for anonymous complex type.
             *
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "securityKey",
                "ide"
            })
            public static class Destination {

                @XmlElement(required = true)
                protected SecurityKey securityKey;
                @XmlElement(required = true)
                protected Ide ide;

                /**
                 * Gets the value of the securityKey property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link SecurityKey }
                 *     
                 */
                public SecurityKey getSecurityKey() {
                    return securityKey;
                }

                /**
                 * Sets the value of the securityKey property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link SecurityKey }
                 *     
                 */
                public void setSecurityKey(SecurityKey value) {
                    this.securityKey = value;
                }

                /**
                 * Gets the value of the ide property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link Ide }
                 *     
                 */
                public Ide getIde() {
                    return ide;
                }

                /**
                 * Sets the value of the ide property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link Ide }
                 *     
                 */
                public void setIde(Ide value) {
                    this.ide = value;
                }


                /**
                 * <p>Java class for anonymous complex type.
                 *
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "channel",
                    "drive",
                    "scope"
                })
                public static class Ide {

                    protected byte channel;
                    protected byte drive;
                    @XmlElement(required = true)
                    protected Scope scope;

                    /**
                     * Gets the value of the channel property.
                     * 
                     */
                    public byte getChannel() {
                        return channel;
                    }

                    /**
                     * Sets the value of the channel property.
                     * 
                     */
                    public void setChannel(byte value) {
                        this.channel = value;
                    }

                    /**
                     * Gets the value of the drive property.
                     * 
                     */
                    public byte getDrive() {
                        return drive;
                    }

                    /**
                     * Sets the value of the drive property.
                     * 
                     */
                    public void setDrive(byte value) {
                        this.drive = value;
                    }

                    /**
                     * Gets the value of the scope property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link Scope }
                     *     
                     */
                    public Scope getScope() {
                        return scope;
                    }

                    /**
                     * Sets the value of the scope property.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link Scope }
                     *     
                     */
                    public void setScope(Scope value) {
                        this.scope = value;
                    }


                    /**
                     * <p>Java class for anonymous complex type.
                     *
                     */
                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "", propOrder = {
                        "partition"
                    })
                    public static class Scope {

                        @XmlElement(required = true)
                        protected Partition partition;

                        /**
                         * Gets the value of the partition property.
                         * 
                         * @return
                         *     possible object is
                         *     {@link Partition }
                         *     
                         */
                        public Partition getPartition() {
                            return partition;
                        }

                        /**
                         * Sets the value of the partition property.
                         * 
                         * @param value
                         *     allowed object is
                         *     {@link Partition }
                         *     
                         */
                        public void setPartition(Partition value) {
                            this.partition = value;
                        }


                        /**
                         * <p>Java class for anonymous complex type.
                         *
                         */
                        @XmlAccessorType(XmlAccessType.FIELD)
                        @XmlType(name = "", propOrder = {
                            "number"
                        })
                        public static class Partition {

                            protected byte number;

                            /**
                             * Gets the value of the number property.
                             * 
                             */
                            public byte getNumber() {
                                return number;
                            }

                            /**
                             * Sets the value of the number property.
                             * 
                             */
                            public void setNumber(byte value) {
                                this.number = value;
                            }

                        }

                    }

                }


                /**
                 * <p>Java class for anonymous complex type.
                 *
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "masterKey",
                    "masterKeyMask",
                    "supportedKeySet"
                })
                public static class SecurityKey {

                    @XmlElement(required = true)
                    protected String masterKey;
                    @XmlElement(required = true)
                    protected String masterKeyMask;
                    @XmlElement(required = true)
                    protected SupportedKeySet supportedKeySet;

                    /**
                     * Gets the value of the masterKey property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link String }
                     *     
                     */
                    public String getMasterKey() {
                        return masterKey;
                    }

                    /**
                     * Sets the value of the masterKey property.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     *     
                     */
                    public void setMasterKey(String value) {
                        this.masterKey = value;
                    }

                    /**
                     * Gets the value of the masterKeyMask property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link String }
                     *     
                     */
                    public String getMasterKeyMask() {
                        return masterKeyMask;
                    }

                    /**
                     * Sets the value of the masterKeyMask property.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     *     
                     */
                    public void setMasterKeyMask(String value) {
                        this.masterKeyMask = value;
                    }

                    /**
                     * Gets the value of the supportedKeySet property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link SupportedKeySet }
                     *     
                     */
                    public SupportedKeySet getSupportedKeySet() {
                        return supportedKeySet;
                    }

                    /**
                     * Sets the value of the supportedKeySet property.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link SupportedKeySet }
                     *     
                     */
                    public void setSupportedKeySet(SupportedKeySet value) {
                        this.supportedKeySet = value;
                    }


                    /**
                     * <p>Java class for anonymous complex type.
                     *
                     */
                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "", propOrder = {
                        "supportedKey"
                    })
                    public static class SupportedKeySet {

                        @XmlElement(required = true)
                        protected SupportedKey supportedKey;

                        /**
                         * Gets the value of the supportedKey property.
                         * 
                         * @return
                         *     possible object is
                         *     {@link SupportedKey }
                         *     
                         */
                        public SupportedKey getSupportedKey() {
                            return supportedKey;
                        }

                        /**
                         * Sets the value of the supportedKey property.
                         * 
                         * @param value
                         *     allowed object is
                         *     {@link SupportedKey }
                         *     
                         */
                        public void setSupportedKey(SupportedKey value) {
                            this.supportedKey = value;
                        }


                        /**
                         * <p>Java class for anonymous complex type.
                         *
                         */
                        @XmlAccessorType(XmlAccessType.FIELD)
                        @XmlType(name = "", propOrder = {
                            "key",
                            "mask"
                        })
                        public static class SupportedKey {

                            @XmlElement(required = true)
                            protected String key;
                            @XmlElement(required = true)
                            protected String mask;

                            /**
                             * Gets the value of the key property.
                             * 
                             * @return
                             *     possible object is
                             *     {@link String }
                             *     
                             */
                            public String getKey() {
                                return key;
                            }

                            /**
                             * Sets the value of the key property.
                             * 
                             * @param value
                             *     allowed object is
                             *     {@link String }
                             *     
                             */
                            public void setKey(String value) {
                                this.key = value;
                            }

                            /**
                             * Gets the value of the mask property.
                             * 
                             * @return
                             *     possible object is
                             *     {@link String }
                             *     
                             */
                            public String getMask() {
                                return mask;
                            }

                            /**
                             * Sets the value of the mask property.
                             * 
                             * @param value
                             *     allowed object is
                             *     {@link String }
                             *     
                             */
                            public void setMask(String value) {
                                this.mask = value;
                            }

                        }

                    }

                }

            }


            /**
             * <p>Java class for anonymous complex type.
             *
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "location",
                "checksum",
                "size"
            })
            public static class Source {

                @XmlElement(required = true)
                protected String location;
                @XmlElement(required = true)
                protected String checksum;
                protected int size;

                /**
                 * Gets the value of the location property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getLocation() {
                    return location;
                }

                /**
                 * Sets the value of the location property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setLocation(String value) {
                    this.location = value;
                }

                /**
                 * Gets the value of the checksum property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getChecksum() {
                    return checksum;
                }

                /**
                 * Sets the value of the checksum property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setChecksum(String value) {
                    this.checksum = value;
                }

                /**
                 * Gets the value of the size property.
                 * 
                 */
                public int getSize() {
                    return size;
                }

                /**
                 * Sets the value of the size property.
                 * 
                 */
                public void setSize(int value) {
                    this.size = value;
                }

            }


            /**
             * <p>Java class for anonymous complex type.
             *
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "type",
                "encodedSize"
            })
            public static class TransferEncoding {

                @XmlElement(required = true)
                protected String type;
                protected long encodedSize;

                /**
                 * Gets the value of the type property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getType() {
                    return type;
                }

                /**
                 * Sets the value of the type property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setType(String value) {
                    this.type = value;
                }

                /**
                 * Gets the value of the encodedSize property.
                 * 
                 */
                public long getEncodedSize() {
                    return encodedSize;
                }

                /**
                 * Sets the value of the encodedSize property.
                 * 
                 */
                public void setEncodedSize(long value) {
                    this.encodedSize = value;
                }

            }

        }

    }

}
