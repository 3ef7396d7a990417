/*
 * Prints a readable dump of each listed acquisition folder to standard output. For each folder,
 * main calls testFile, which first runs the full API check through TestAPICapture and then opens
 * the acquisition itself. It prints the specimen geometry and material, then calls testTransducer
 * for transducers and probes and testFrameAccess for salvo signal frames. All of these take the
 * one IAcquisition that testFile opened, and nothing is stored in fields between calls.
 */
package fr.m2m.capture.testing.review;

import fr.m2m.capture.review.CaptureReviewAPIProvider;
import fr.m2m.capture.review.ELang;
import fr.m2m.capture.review.IAcquisition;
import fr.m2m.capture.review.ICaptureReviewAPI;
import fr.m2m.capture.review.dataAccess.IStandardSignalDataAccess;
import fr.m2m.capture.review.exception.CaptureAcqCorruptedException;
import fr.m2m.capture.review.gate.IGateRecording;
import fr.m2m.capture.review.salvo.IStandardSalvo;
import fr.m2m.capture.review.specimen.IGeometry;
import fr.m2m.capture.review.specimen.IMaterial;
import fr.m2m.capture.review.transducer.EDicingType;
import fr.m2m.capture.review.transducer.IProbe;
import fr.m2m.capture.review.transducer.IRectangularDicing;
import fr.m2m.capture.review.transducer.ITransducer;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class AcquireCaptureReviewTest
{
  public static void main(String[] args)
  {
    // Each entry is the path of an acquisition folder, and folders are handled in array order.
    String [] folders = {
      "C:\\Users\\sampleuser\\Desktop\\02-SoudureVPlane.acquire_data"
    };
    AcquireCaptureReviewTest aTester = new AcquireCaptureReviewTest();
    for(String aFolder : folders)
    {
      aTester.testFile(aFolder);
    }
    // Exits explicitly once every folder is handled, so any threads the API may have left running
    // cannot keep the JVM alive.
    System.exit(0);
  }
  
  public void testFile(String path)
  {
    ICaptureReviewAPI aCaptureReviewAPI = CaptureReviewAPIProvider.getCaptureReviewAPI();
    File f = new File(path);
    // The returned version is discarded, so this call only exercises the lookup.
    aCaptureReviewAPI.getAcquisitionSoftwareVersion(f);
    
    System.out.println("------------------------------------------------------------");
    System.out.println("Extract information from : " + path + " \n");
    
    // Launch the CaptureReview API complete test    
    try
    {
      // The report is written inside the acquisition folder itself.
      TestAPICapture.launchTest(new File(path), aCaptureReviewAPI, new File(path + File.separator + "output.txt"), false, false);
            
      // Test the specimen content
      IAcquisition anAcq = aCaptureReviewAPI.openAcquisition(f);
      
      // The geometry is fetched once and then viewed through asPlane or asCylinder, chosen by its
      // reported type.
      final IGeometry s = anAcq.getSpecimen().getGeometry();
            
      switch (s.type())
      {
      case PLANE:
        System.out.println("Plane Specimen specification : Length = " + s.asPlane().getLength()
          + ", width = " + s.asPlane().getWidth() + ", thickness = " + s.asPlane().getThickness());
        break;
      case CYLINDER:
        System.out.println("Cylinder Specimen specification : Length = " + s.asCylinder().getLength()
          + ", innerRarius = " + s.asCylinder().getInternalRadius()
          + ", outerRadius = " + s.asCylinder().getExternalRadius()
          + ", angle = " + s.asCylinder().getOpeningAngle()
          + ", thickness = " + s.asCylinder().getThickness());
        break;
      // Geometry types other than plane and cylinder print no specification line.
      default:
        break;
      }
      
      final IMaterial aMaterial = anAcq.getSpecimen().getMaterial();
      System.out.println("Material name = " + aMaterial.getName() + ", LWSpeed = " + aMaterial.getLWSpeed()
        + ", SWSpeed = " + aMaterial.getSWSpeed() + ", density = " + aMaterial.getDensity());
          
      testTransducer(anAcq);
      
      // Test the data content
      testFrameAccess(anAcq);
      
      // This closing separator prints only when every step above succeeded, so its absence in the
      // output marks a folder that threw.
      System.out.println("------------------------------------------------------------\n");
    }
    catch (CaptureAcqCorruptedException e)
    {
      // Each failure is printed and swallowed, so a bad folder does not stop main from moving on
      // to the next one.
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private void testTransducer(IAcquisition acq)
  {
    for(ITransducer aTr : acq.getTransducers())
    {
      System.out.println("------------------------------------------------------------\n");
      System.out.println("Transducer informations\n");
      System.out.println("------------------------------------------------------------\n");
      // The reference is shown by its enum constant name.
      System.out.println("Name =  " + aTr.getName() + ", Frequency = " + aTr.getFrequency() + ", Ref = " + aTr.getReference().name() + "\n");
    
      // Probe numbering is 1-based and restarts for each transducer, so a transducer with two
      // probes prints Probe 1 and Probe 2.
      int cpt=1;
      
      List<IProbe> aProbes = aTr.getProbes();
      for(IProbe aProbe : aProbes)
      {
        System.out.println("Probe " + cpt + ", Offset = "+aProbe.getOffset() 
            + ", tilt = " + aProbe.getTiltAngle() + ", spin = " + aProbe.getSpinAngle());
        cpt++;
        final int nb_elem = aProbe.getElementDicing().getElementCount();
        System.out.println("Nb Elements = " + nb_elem);
        
        final Map<Integer, Integer> aMap = aProbe.getElementToChannelMap();
        // Pairs print in the map's own iteration order, which need not be sorted by element index.
        for(Integer aKeyE : aMap.keySet())
        {
          final Integer aValue = aMap.get(aKeyE);
          System.out.println("Elem : " + aKeyE + ", Channel = " + aValue);
        }
        
        // Only rectangular dicing has longitudinal and transversal layout details to print. Other
        // dicing types stop after the element count and channel map.
        if(aProbe.getElementDicing().type() == EDicingType.RECTANGULAR)
        {
          final IRectangularDicing aRect = aProbe.getElementDicing().asRectangularDicing();
          System.out.println("Width = " + aRect.getWidth() + ", Length = " + aRect.getLength());
          System.out.println("Longi count = " + aRect.getLongitudinalElementCount() + ", pitch = " + aRect.getLongitudinalPitch() + ", gap = " + aRect.getLongitudinalGap());
          System.out.println("Trans count = " + aRect.getTransversalElementCount() + ", pitch = " + aRect.getTransversalPitch() + ", gap = " + aRect.getTransversalGap());
        }
      }
    }
  }
  
  private void testFrameAccess(IAcquisition acq)
  {
    // Only gate recordings that hold a signal have frames, read at their first compression factor.
    for(IStandardSalvo aSalvo : acq.getStandardSalvos())
    {
      for(IGateRecording aRecording : aSalvo.getGateRecordings())
      {
        if(aRecording.hasSignal())
        {
          final IStandardSignalDataAccess aData = aRecording.createSignalDataAccess(aRecording.getCompressionFactors().get(0));
          // The frame count is the number of trigger ids in the data access, while the shot count
          // is taken directly from it.
          System.out.println("Salvo name = " + aSalvo.getName(ELang.EN) + ", Nb Frames = " + aData.getTriggerIds().size()
            + ", Nb Shots = " + aData.getShotCount());
        }
      }
    }
  }
}
