/*
 * Builds empty instances of the CommandSet XML binding tree for JAXB and for code that assembles
 * command documents. The tree runs from CommandSet through CommandEnvelope into two command
 * variants, DownloadMerlinBAImageFromServer and DownloadImageFromServer, each with Source and
 * Destination branches. Destination splits further into Ide, Scope and Partition, and into a
 * SecurityKey, SupportedKeySet and SupportedKey chain. No method here holds state or sets a field,
 * so each call yields a fresh blank object that the caller fills in and attaches to its parent.
 */
package com.welletro.stratus.filerepo.wes.xml;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * Kept public and argument-free so the registry can be instantiated reflectively; it has no
     * fields to initialise.
     */
    public ObjectFactory() {
    }

    /**
     * Root of the tree; a new CommandSet starts empty, so envelopes are created separately and
     * added to it.
     */
    public CommandSet createCommandSet() {
        return new CommandSet();
    }

    /**
     * Each method name spells the nesting path from CommandSet down to the returned type, which
     * keeps same-named nested classes such as Destination or Ide under the two variants apart.
     */
    public CommandSet.CommandEnvelope createCommandSetCommandEnvelope() {
        return new CommandSet.CommandEnvelope();
    }

    /**
     * Merlin BA variant; its Source, Partition and SupportedKey factories sit further down, not
     * beside the rest of this branch.
     */
    public CommandSet.CommandEnvelope.DownloadMerlinBAImageFromServer createCommandSetCommandEnvelopeDownloadMerlinBAImageFromServer() {
        return new CommandSet.CommandEnvelope.DownloadMerlinBAImageFromServer();
    }

    public CommandSet.CommandEnvelope.DownloadMerlinBAImageFromServer.Destination createCommandSetCommandEnvelopeDownloadMerlinBAImageFromServerDestination() {
        return new CommandSet.CommandEnvelope.DownloadMerlinBAImageFromServer.Destination();
    }

    /**
     * Ide, Scope and Partition exist separately under each command variant, so an object built for
     * one branch is a different Java type and cannot be set on the other.
     */
    public CommandSet.CommandEnvelope.DownloadMerlinBAImageFromServer.Destination.Ide createCommandSetCommandEnvelopeDownloadMerlinBAImageFromServerDestinationIde() {
        return new CommandSet.CommandEnvelope.DownloadMerlinBAImageFromServer.Destination.Ide();
    }

    public CommandSet.CommandEnvelope.DownloadMerlinBAImageFromServer.Destination.Ide.Scope createCommandSetCommandEnvelopeDownloadMerlinBAImageFromServerDestinationIdeScope() {
        return new CommandSet.CommandEnvelope.DownloadMerlinBAImageFromServer.Destination.Ide.Scope();
    }

    /**
     * SecurityKey holds a SupportedKeySet, which holds SupportedKey entries, so each of the three
     * levels needs its own create call.
     */
    public CommandSet.CommandEnvelope.DownloadMerlinBAImageFromServer.Destination.SecurityKey createCommandSetCommandEnvelopeDownloadMerlinBAImageFromServerDestinationSecurityKey() {
        return new CommandSet.CommandEnvelope.DownloadMerlinBAImageFromServer.Destination.SecurityKey();
    }

    public CommandSet.CommandEnvelope.DownloadMerlinBAImageFromServer.Destination.SecurityKey.SupportedKeySet createCommandSetCommandEnvelopeDownloadMerlinBAImageFromServerDestinationSecurityKeySupportedKeySet() {
        return new CommandSet.CommandEnvelope.DownloadMerlinBAImageFromServer.Destination.SecurityKey.SupportedKeySet();
    }

    /**
     * Plain image download variant; unlike the Merlin branch, the factories below also give it a
     * TransferEncoding and a split-file source.
     */
    public CommandSet.CommandEnvelope.DownloadImageFromServer createCommandSetCommandEnvelopeDownloadImageFromServer() {
        return new CommandSet.CommandEnvelope.DownloadImageFromServer();
    }

    public CommandSet.CommandEnvelope.DownloadImageFromServer.Destination createCommandSetCommandEnvelopeDownloadImageFromServerDestination() {
        return new CommandSet.CommandEnvelope.DownloadImageFromServer.Destination();
    }

    public CommandSet.CommandEnvelope.DownloadImageFromServer.Destination.Ide createCommandSetCommandEnvelopeDownloadImageFromServerDestinationIde() {
        return new CommandSet.CommandEnvelope.DownloadImageFromServer.Destination.Ide();
    }

    public CommandSet.CommandEnvelope.DownloadImageFromServer.Destination.Ide.Scope createCommandSetCommandEnvelopeDownloadImageFromServerDestinationIdeScope() {
        return new CommandSet.CommandEnvelope.DownloadImageFromServer.Destination.Ide.Scope();
    }

    public CommandSet.CommandEnvelope.DownloadImageFromServer.Destination.SecurityKey createCommandSetCommandEnvelopeDownloadImageFromServerDestinationSecurityKey() {
        return new CommandSet.CommandEnvelope.DownloadImageFromServer.Destination.SecurityKey();
    }

    public CommandSet.CommandEnvelope.DownloadImageFromServer.Destination.SecurityKey.SupportedKeySet createCommandSetCommandEnvelopeDownloadImageFromServerDestinationSecurityKeySupportedKeySet() {
        return new CommandSet.CommandEnvelope.DownloadImageFromServer.Destination.SecurityKey.SupportedKeySet();
    }

    public CommandSet.CommandEnvelope.DownloadImageFromServer.Source createCommandSetCommandEnvelopeDownloadImageFromServerSource() {
        return new CommandSet.CommandEnvelope.DownloadImageFromServer.Source();
    }

    /**
     * SplitFile is the container for SplitPart children, which are created one call each; creating
     * a part does not add it to any SplitFile.
     */
    public CommandSet.CommandEnvelope.DownloadImageFromServer.Source.SplitFile createCommandSetCommandEnvelopeDownloadImageFromServerSourceSplitFile() {
        return new CommandSet.CommandEnvelope.DownloadImageFromServer.Source.SplitFile();
    }

    public CommandSet.CommandEnvelope.DownloadImageFromServer.Source.SplitFile.SplitPart createCommandSetCommandEnvelopeDownloadImageFromServerSourceSplitFileSplitPart() {
        return new CommandSet.CommandEnvelope.DownloadImageFromServer.Source.SplitFile.SplitPart();
    }

    public CommandSet.CommandEnvelope.DownloadMerlinBAImageFromServer.Source createCommandSetCommandEnvelopeDownloadMerlinBAImageFromServerSource() {
        return new CommandSet.CommandEnvelope.DownloadMerlinBAImageFromServer.Source();
    }

    public CommandSet.CommandEnvelope.DownloadMerlinBAImageFromServer.Destination.Ide.Scope.Partition createCommandSetCommandEnvelopeDownloadMerlinBAImageFromServerDestinationIdeScopePartition() {
        return new CommandSet.CommandEnvelope.DownloadMerlinBAImageFromServer.Destination.Ide.Scope.Partition();
    }

    public CommandSet.CommandEnvelope.DownloadMerlinBAImageFromServer.Destination.SecurityKey.SupportedKeySet.SupportedKey createCommandSetCommandEnvelopeDownloadMerlinBAImageFromServerDestinationSecurityKeySupportedKeySetSupportedKey() {
        return new CommandSet.CommandEnvelope.DownloadMerlinBAImageFromServer.Destination.SecurityKey.SupportedKeySet.SupportedKey();
    }

    /**
     * Command-level TransferEncoding, a distinct type from the SplitPart.TransferEncoding made at
     * the end of the file.
     */
    public CommandSet.CommandEnvelope.DownloadImageFromServer.TransferEncoding createCommandSetCommandEnvelopeDownloadImageFromServerTransferEncoding() {
        return new CommandSet.CommandEnvelope.DownloadImageFromServer.TransferEncoding();
    }

    public CommandSet.CommandEnvelope.DownloadImageFromServer.Destination.Ide.Scope.Partition createCommandSetCommandEnvelopeDownloadImageFromServerDestinationIdeScopePartition() {
        return new CommandSet.CommandEnvelope.DownloadImageFromServer.Destination.Ide.Scope.Partition();
    }

    public CommandSet.CommandEnvelope.DownloadImageFromServer.Destination.SecurityKey.SupportedKeySet.SupportedKey createCommandSetCommandEnvelopeDownloadImageFromServerDestinationSecurityKeySupportedKeySetSupportedKey() {
        return new CommandSet.CommandEnvelope.DownloadImageFromServer.Destination.SecurityKey.SupportedKeySet.SupportedKey();
    }

    /**
     * Per-part encoding nested inside SplitPart; it must be attached to the part it describes, and
     * the command-level TransferEncoding object cannot stand in for it.
     */
    public CommandSet.CommandEnvelope.DownloadImageFromServer.Source.SplitFile.SplitPart.TransferEncoding createCommandSetCommandEnvelopeDownloadImageFromServerSourceSplitFileSplitPartTransferEncoding() {
        return new CommandSet.CommandEnvelope.DownloadImageFromServer.Source.SplitFile.SplitPart.TransferEncoding();
    }
}
